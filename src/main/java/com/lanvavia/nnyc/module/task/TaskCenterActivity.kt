/*
 * Shows a task center screen: a vertical list whose one header is a weekly sign-in card and whose
 * rows are task categories, each holding a horizontal strip of task cards. onCreate registers
 * LiveData observers, builds the views, then initData asks TaskCenterViewModel for sign info and
 * the task list; each result is pushed into TaskCenterAdapter, whose holders nest their own
 * adapters. The holders are inner classes sharing activity state: receiveCredit is the amount the
 * coin dialog shows after a sign or receive succeeds, and hasSign decides whether the Sunday cell
 * counts up. Each success refreshes everything by calling initData again.
 */
package com.lanvavia.nnyc.module.task

import android.animation.ValueAnimator
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.common.extension.getRealDPValue
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.data.remote.result.data.TaskInfoData
import com.lanvavia.nnyc.data.remote.result.data.TaskListData
import com.lanvavia.nnyc.data.remote.result.data.TaskSignData
import com.lanvavia.nnyc.data.remote.result.data.TaskWeekData
import com.lanvavia.nnyc.eventbus.RefreshChallengeListEvent
import com.lanvavia.nnyc.eventbus.SwitchMainFragmentEvent
import com.lanvavia.nnyc.eventbus.TaskCenterDotEvent
import com.lanvavia.nnyc.eventbus.UpdateUserCreditEvent
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.adapter.holder.ImageMenuViewHolder
import com.lanvavia.nnyc.widget.dialog.ChallengeRulesDialog
import com.lanvavia.nnyc.widget.dialog.ReceiveCoinDialog
import com.renrilin.widget.RecyclerViewHolder

import kotlinx.android.synthetic.main.activity_task_center.*
import kotlinx.android.synthetic.main.item_task_center_body.view.textTaskType
import kotlinx.android.synthetic.main.item_task_center_card.view.*
import kotlinx.android.synthetic.main.item_task_center_head.view.*
import kotlinx.android.synthetic.main.item_task_center_sign.view.*

import org.greenrobot.eventbus.EventBus

class TaskCenterActivity : BaseActivity() {

    /**
     * Seven labels, Monday first, filled in initView; SignInfoHolder indexes them with weekDay -
     * 1, so weekDay 1 is Monday and 7 is Sunday.
     */
    private lateinit var weekTitles: List<String>
    /**
     * Holds the last dialog returned by ReceiveCoinDialog.show so onDestroy can dismiss it if it
     * is still showing.
     */
    private var receiveCoinDialog: Dialog? = null
    /**
     * The factory ignores modelClass and always builds a TaskCenterViewModel with no arguments;
     * ViewModelProviders reuses an existing instance for this activity, so the factory only runs
     * when none exists yet.
     */
    private val viewModel: TaskCenterViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                // The cast is only correct because the single get call below asks for
                // TaskCenterViewModel.
                @Suppress("UNCHECKED_CAST")
                return TaskCenterViewModel() as T
            }
        }).get(TaskCenterViewModel::class.java)
    }
    /**
     * Coin amount shown by the next ReceiveCoinDialog. It is written by TaskHeadHolder.onBind
     * (today's sign-in reward) and by receiveTask (a task's reward), so whichever ran last decides
     * what the dialog shows.
     */
    private var receiveCredit: Int = 0
    private val taskAdapter: TaskCenterAdapter by lazy { TaskCenterAdapter() }
    /**
     * Set only after a successful sign in this activity instance and never reset; coinAnimator
     * counts up the Sunday total only when it is true.
     */
    private var hasSign = false

    companion object {

        /**
         * A null context makes this a no-op; the screen takes no intent extras.
         */
        fun start(context: Context?) {
            context?.let {
                val intent = Intent(it, TaskCenterActivity::class.java)
                it.startActivity(intent)
            }
        }
    }

    override fun hasStatusBarDark(): Boolean {
        return false
    }

    /**
     * initView runs before initData, so weekTitles and the adapter are in place before any result
     * is bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_center)
        statusBarManager.statusBarTranslucent(window)
        observer()
        initView()
        initData()
    }

    /**
     * Builds the weekday labels, the action bar and the list; the list's adapter is the lazily
     * created taskAdapter.
     */
    private fun initView() {
        weekTitles = listOf(
            getString(R.string.stringMonday),
            getString(R.string.stringTuesday),
            getString(R.string.stringWednesday),
            getString(R.string.stringThursday),
            getString(R.string.stringFriday),
            getString(R.string.stringSaturday),
            getString(R.string.stringSunday)
        )

        actionBarView.apply {
            setTitle("任务中心")
            setTitleBold(true)
            setTitleColor(Color.WHITE)
            setBackIcon(R.drawable.icon_white_back)
            setClickBackListener(View.OnClickListener { back() })
        }

        // The help menu is added inside the config callback so the rules dialog gets
        // coinExplainUrl from that config; a null config passes a null URL.
        ConfigHelper.getConfig(this) { config ->
            val imageMenuViewHolder = ImageMenuViewHolder {
                ChallengeRulesDialog.show(this@TaskCenterActivity, config?.coinExplainUrl)
            }.setImagePadding(right = getDimenIntValue(R.dimen.dp_20))
            actionBarView.addMenu(imageMenuViewHolder, R.drawable.icon_system_question_white)
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = taskAdapter
    }

    /**
     * Issues both requests and is called again after a sign or a reward receive, so the header and
     * the task rows are rebuilt from fresh data.
     */
    fun initData() {
        viewModel.getSignInfo()
        viewModel.getTaskList()
    }

    private fun observer() {
        // The first sign-info result adds the header; later ones replace it, so the adapter keeps
        // at most one header. A null value is ignored.
        viewModel.signInfoData.observe(this, Observer {
            it?.let {
                if (taskAdapter.getHeaderCount() == 0) {
                    taskAdapter.addHeaderData(it)
                } else {
                    taskAdapter.updateHeaderData(it)
                }
                taskAdapter.notifyDataSetChanged()
            }
        })
        // Task categories are replaced wholesale on each result: old rows are removed before the
        // new list is added.
        viewModel.taskListData.observe(this, Observer {
            it?.let {
                taskAdapter.removeItemList()
                taskAdapter.addItemDataList(it)
                taskAdapter.notifyItemChanged()
            }
        })
        // Only a true result acts. The credit event is posted so other screens can update the
        // balance, the dialog shows receiveCredit from the last header bind, and the refresh runs
        // in the dialog's callback rather than at once.
        viewModel.signData.observe(this, Observer {
            if (it == true) {
                hasSign = true
                EventBus.getDefault().post(UpdateUserCreditEvent())
                receiveCoinDialog = ReceiveCoinDialog.show(this, receiveCredit) {
                    initData()
                }
            }
        })
        // Unlike signing, a received task reward opens the dialog without a callback and refreshes
        // immediately; no UpdateUserCreditEvent is posted here.
        viewModel.receiveTaskData.observe(this, Observer {
            if (it == true) {
                receiveCoinDialog = ReceiveCoinDialog.show(this, receiveCredit)
                initData()
            }
        })
    }

    /**
     * Called from the header's sign button while today's entry is unsigned.
     */
    fun sign() {
        viewModel.sign()
    }

    /**
     * The credit is stored before the request, null as 0, so the dialog opened by the
     * receiveTaskData observer shows this task's reward.
     */
    fun receiveTask(taskId: Long?, credit: Int?) {
        this.receiveCredit = credit ?: 0
        viewModel.receiveTask(taskId)
    }

    /**
     * Shared by the action bar back icon and the system back key, so TaskCenterDotEvent is posted
     * on either exit before finishing.
     */
    private fun back() {
        EventBus.getDefault().post(TaskCenterDotEvent())
        finish()
    }

    override fun onBackPressed() {
        back()
    }

    /**
     * The dialog reference is cleared only when the dialog was still showing.
     */
    override fun onDestroy() {
        super.onDestroy()
        receiveCoinDialog?.run {
            if (isShowing) {
                dismiss()
                receiveCoinDialog = null
            }
        }
    }

    /**
     * The header uses TaskHeadHolder with its own SignInfoAdapter, and each category row gets a
     * fresh CardAdapter from its holder.
     */
    inner class TaskCenterAdapter : ListRecyclerViewAdapter() {
        override fun onCreateHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            return TaskHeadHolder(SignInfoAdapter(), parent, R.layout.item_task_center_head)
        }

        override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            return TaskBodyHolder(CardAdapter(), parent, R.layout.item_task_center_body)
        }
    }

    /**
     * Feeds the seven-column weekday grid inside the header; each item is one TaskWeekData bound
     * by SignInfoHolder.
     */
    inner class SignInfoAdapter : ListRecyclerViewAdapter() {

        override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            return SignInfoHolder(parent, R.layout.item_task_center_sign)
        }
    }

    /**
     * Binds the sign-in header: the weekday grid, coin balance, signed-day count, Sunday bonus
     * text and sign button.
     */
    inner class TaskHeadHolder(
        private val signAdapter: SignInfoAdapter,
        parent: ViewGroup?,
        layoutId: Int
    ) :
        RecyclerViewHolder<TaskSignData>(parent, layoutId) {

        /**
         * Example: today 3, entries weekDay 1 to 7, Monday and Tuesday signed, multiplierScore 5.
         * The loop finds signDay 2, credit from the Wednesday entry, and extraCredit 10 stored on
         * the Sunday entry.
         */
        override fun onBind(data: TaskSignData?) {
            data?.run signData@{
                // The grid has seven columns, one per weekday; its layout manager is rebuilt on
                // every bind.
                itemView.recyclerView.layoutManager = GridLayoutManager(itemView.context, 7)
                itemView.recyclerView.adapter = signAdapter

                var signDay = 0
                var extraCredit = 0
                var credit = 0
                // Stamps today (null as 1) onto every entry so SignInfoHolder can compare it with
                // weekDay. It counts signed days except the last entry, and at the last entry
                // turns that count into the bonus.
                list?.forEachIndexed { index, taskWeekData ->
                    taskWeekData.run {
                        // Only the entry for today sets credit, so after the loop credit holds
                        // today's credit.
                        if (weekDay == (this@signData.today ?: 1)) {
                            credit = this.credit ?: 0
                        }
                        this.today = this@signData.today ?: 1
                        if (signIn == 1) {
                            if (list == null || index != list!!.lastIndex) {
                                signDay++
                            }
                        }
                        // The bonus uses only the days signed before the last entry: four signed
                        // days with multiplierScore 5 give extraCredit 20 on the last entry, which
                        // SignInfoHolder adds to that entry's credit.
                        if (list != null && index == list!!.lastIndex) {
                            //周日奖励
                            extraCredit = signDay * (multiplierScore ?: 0)
                            taskWeekData.extraCredit = extraCredit
                        }
                    }
                }
                // Clears the grid's items and adds the freshly stamped list before a full redraw.
                signAdapter.clear()
                signAdapter.addItemDataList(list)
                signAdapter.notifyDataSetChanged()

                //签到可领取的金币数
                receiveCredit = if (today == 7) {
                    // On Sunday signing pays today's credit plus the bonus, e.g. credit 10 and
                    // extraCredit 20 give 30; any other day, or a null today, pays credit alone.
                    credit + extraCredit
                } else {
                    credit
                }

                //金币余额
                itemView.textCoinNum.text = (userCredits ?: 0).toString()

                /**
                 * 签到天数
                 */
                val lastTaskData = list?.let { it[it.lastIndex] }
                // The last entry was left out of the bonus count but is counted for display:
                // Monday to Saturday signed plus Sunday signed shows 7 while the bonus used 6.
                lastTaskData?.run {
                    if (signIn == 1) {
                        signDay += 1
                    }
                }
                // The span starts at index 6, the length of the text before the number, and covers
                // as many characters as signDay has digits. If this wording changes, the offsets
                // must change with it.
                val signDayStr = "本周已签到 $signDay 天"
                val spannable = SpannableStringBuilder(signDayStr).apply {
                    val spInt = getRealSPValue(R.dimen.sp_24)
                    setSpan(AbsoluteSizeSpan(spInt, true), 6, 6 + signDay.toString().length, 33)
                }
                itemView.textSignDays.text = spannable

                /**
                 * 周几奖多少币
                 */
                val taskWeekData = list?.firstOrNull { taskWeekData ->
                    taskWeekData.weekDay != null && taskWeekData.today == taskWeekData.weekDay
                }
                // Uses the entry whose weekDay equals the stamped today; if none matches, the
                // award text and button keep whatever they showed before.
                taskWeekData?.run {
                    if (weekDay == 7) {
                        itemView.textAward.text = "获得额外奖励${extraCredit}币"
                    } else {
                        itemView.textAward.text = "周日可额外奖励${extraCredit}币"
                    }

                    itemView.textSign.paint.isFakeBoldText = true
                    // An unsigned day makes the button clickable and fully opaque; once signed it
                    // is dimmed to 0.3 and its listener removed.
                    if (signIn == 1) {
                        itemView.textSign.text = "已签到"
                        itemView.textSign.alpha = 0.3f
                        itemView.textSign.setOnClickListener(null)
                    } else {
                        itemView.textSign.text = "立即签到"
                        itemView.textSign.alpha = 1f
                        itemView.textSign.setOnClickListener { sign() }
                    }
                }
            }
        }
    }

    /**
     * Binds one task category: an empty or null list hides both the title and the strip. Otherwise
     * it shows typeName and a horizontal strip fed by this row's CardAdapter.
     */
    inner class TaskBodyHolder(
        private val cardAdapter: CardAdapter, parent: ViewGroup?,
        layoutId: Int
    ) :
        RecyclerViewHolder<TaskListData>(parent, layoutId) {
        override fun onBind(data: TaskListData?) {
            data?.run {
                if (list == null || list!!.isEmpty()) {
                    itemView.textTaskType.visibility = View.GONE
                    itemView.recyclerView.visibility = View.GONE
                } else {
                    itemView.textTaskType.visibility = View.VISIBLE
                    itemView.recyclerView.visibility = View.VISIBLE
                    itemView.textTaskType.text = typeName
                    itemView.recyclerView.layoutManager =
                        LinearLayoutManager(
                            itemView.context,
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )
                    itemView.recyclerView.adapter = cardAdapter

                    cardAdapter.clear()
                    cardAdapter.addItemDataList(list)
                    cardAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Binds one weekday cell in three cases: today (highlighted), a later day this week (orange,
     * still to come), or an earlier day (grey, with a not-received mark if it was missed).
     */
    inner class SignInfoHolder(parent: ViewGroup?, layoutId: Int) :
        RecyclerViewHolder<TaskWeekData>(parent, layoutId) {
        override fun onBind(data: TaskWeekData?) {
            data?.run {
                val signKeyWeek = weekDay
                val today = this.today
                itemView.textCredit.text = "+${credit ?: 0}"
                // Resets the parts that only some branches change, since cells are reused: the
                // not-received label, the gift image and the 3dp icon padding.
                itemView.textUnReceive.visibility = View.GONE
                itemView.imageGift.visibility = View.GONE
                itemView.textCredit.compoundDrawablePadding = getDimenIntValue(R.dimen.dp_3)

                // The today branch; it only applies when weekDay is non-null.
                if (signKeyWeek != null && today == signKeyWeek) {
                    itemView.textWeek.text = "今天"
                    itemView.textWeek.setTextColor(Color.parseColor("#ff8000"))
                    itemView.consRect.setStrokeColor("#ffa913")
                    itemView.consRect.setFillColor("#fff7ec")

                    itemView.textCredit.setTextColor(Color.parseColor("#ff8000"))
                    // A Sunday that is today shows credit plus bonus through coinAnimator; the
                    // three-coin icon is used only while it is still unsigned.
                    if (signKeyWeek == 7) {
                        coinAnimator(this)
                        if (signIn == 1) {
                            itemView.textCredit.setDrawable(
                                1,
                                R.drawable.icon_signed_coin,
                                getRealDPValue(R.dimen.dp_18),
                                getRealDPValue(R.dimen.dp_18)
                            )
                        } else {
                            itemView.textCredit.setDrawable(
                                1,
                                R.drawable.icon_sign_three_coin, getRealDPValue(R.dimen.dp_36),
                                getRealDPValue(R.dimen.dp_26)
                            )
                        }

                        itemView.imageGift.visibility = View.VISIBLE
                        itemView.textCredit.compoundDrawablePadding =
                            -getDimenIntValue(R.dimen.dp_2)

                    } else {
                        val drawableId =
                            if (signIn == 1) {
                                R.drawable.icon_signed_coin
                            } else {
                                R.drawable.icon_coin
                            }
                        itemView.textCredit.setDrawable(
                            1,
                            drawableId,
                            getRealDPValue(R.dimen.dp_18),
                            getRealDPValue(R.dimen.dp_18)
                        )
                    }
                } else {
                    // Labels non-today cells from weekTitles; a null weekDay is treated as Monday.
                    itemView.textWeek.text = weekTitles[(weekDay ?: 1) - 1]
                    itemView.textWeek.setTextColor(Color.parseColor("#cdb291"))
                    itemView.consRect.setStrokeColor(Color.TRANSPARENT)
                    // A null weekDay counts as 0 here, so such a cell always falls into the
                    // earlier-day branch.
                    if (today < (signKeyWeek ?: 0)) {
                        itemView.textCredit.setTextColor(Color.parseColor("#ff8000"))
                        itemView.textCredit.setDrawable(
                            1,
                            R.drawable.icon_coin, getRealDPValue(R.dimen.dp_18),
                            getRealDPValue(R.dimen.dp_18)
                        )
                        itemView.consRect.setFillColor("#fff7ec")
                        // A future Sunday shows the gift, the larger three-coin icon and the total
                        // including the bonus.
                        if (signKeyWeek == 7) {//周日
                            coinAnimator(this)

                            itemView.textCredit.setDrawable(
                                1,
                                R.drawable.icon_sign_three_coin, getRealDPValue(R.dimen.dp_36),
                                getRealDPValue(R.dimen.dp_26)
                            )
                            itemView.imageGift.visibility = View.VISIBLE
                            itemView.textCredit.compoundDrawablePadding =
                                -getDimenIntValue(R.dimen.dp_2)
                        }
                    } else {
                        // Earlier days are greyed out; a missed day then swaps the icon for a
                        // transparent one of the same size and shows the not-received label.
                        itemView.textCredit.setTextColor(Color.parseColor("#adadad"))
                        itemView.textCredit.setDrawable(
                            1,
                            R.drawable.icon_signed_coin_alpha,
                            getRealDPValue(R.dimen.dp_18),
                            getRealDPValue(R.dimen.dp_18)
                        )
                        itemView.consRect.setFillColor("#f3f3f3")

                        if (signIn != 1) {
                            itemView.textCredit.setDrawable(
                                1,
                                ColorDrawable(Color.TRANSPARENT),
                                getRealDPValue(R.dimen.dp_18), getRealDPValue(R.dimen.dp_18)
                            )
                            itemView.textUnReceive.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        /**
         * Shows credit plus extraCredit in textCredit. After a sign in this instance it counts up
         * over 500 ms from the number in the current text (after the leading "+", set by onBind).
         * Example: credit 10 and extraCredit 20 animate from +10 to +30; otherwise +30 is set at
         * once.
         */
        private fun coinAnimator(data: TaskWeekData) {
            if (hasSign) {
                val string = itemView.textCredit.text.toString()
                val coinStr = string.substring(1, string.length)

                val startCoin: Int = coinStr.toInt()
                val endCoin = data.extraCredit + (data.credit ?: 0)
                val valueAnimation = ValueAnimator.ofInt(startCoin, endCoin)
                valueAnimation.addUpdateListener {
                    var showCoin = it.animatedValue as Int
                    // Caps the shown value at endCoin.
                    showCoin = if (showCoin > endCoin) {
                        endCoin
                    } else {
                        showCoin
                    }
                    itemView.textCredit.text = "+$showCoin"
                }
                valueAnimation.duration = 500
                valueAnimation.start()
            } else {
                itemView.textCredit.text = "+${data.extraCredit + (data.credit ?: 0)}"
            }
        }
    }

    /**
     * Feeds one category's horizontal strip; each item is a TaskInfoData bound by TaskCardHolder.
     */
    inner class CardAdapter : ListRecyclerViewAdapter() {

        override fun onCreateItemViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
            return TaskCardHolder(parent, R.layout.item_task_center_card)
        }
    }

    /**
     * Binds one task card: reward, bold name, an icon chosen by pid, and a button whose look
     * depends on state. Only the three daily tasks pass isDailyTask true and get a clickable go-to
     * button while unfinished.
     */
    inner class TaskCardHolder(parent: ViewGroup?, layoutId: Int) :
        RecyclerViewHolder<TaskInfoData>(parent, layoutId) {

        override fun onBind(data: TaskInfoData?) {
            data?.run {
                itemView.textCoin.text = "+${credit ?: 0}"
                itemView.textTaskName.paint.isFakeBoldText = true
                itemView.textTaskName.text = taskName
                when (pid) {
                    //每日专注
                    TaskType.FINISH_TODAY_LEAN_PLAN.type -> {
                        imageState(R.drawable.icon_task_today_learn_plan)
                        buttonState(this, true)
                    }
                    //完成一次词王争霸
                    TaskType.FINISH_ONCE_WORD_CHALLENGE.type -> {
                        imageState(R.drawable.icon_task_complete_challenge)
                        buttonState(this, true)
                    }
                    TaskType.PUNCH_SHARE_WECHAT_QQ.type -> {
                        imageState(R.drawable.icon_task_share_wexin)
                        buttonState(this, true)
                    }
                    TaskType.FINISH_ONCE_SMART_REVIEW.type -> {
                        imageState(R.drawable.icon_task_smart_review)
                        buttonState(this)
                    }
                    TaskType.CREATE_REVIEW_PLAN.type, TaskType.FINISH_REVIEW_PLAN.type -> {
                        imageState(R.drawable.icon_task_create_plan)
                        buttonState(this)
                    }
                    TaskType.FINISH_UNIT_LEAN.type, TaskType.FINISH_ONE_BOOK_LEARN.type -> {
                        imageState(R.drawable.icon_task_unit_study)
                        buttonState(this)
                    }
                    TaskType.FAVORITE_WORD.type -> {
                        imageState(R.drawable.icon_task_faverite_word)
                        buttonState(this)
                    }
                    TaskType.BIND_QQ.type -> {
                        imageState(R.drawable.icon_task_qq_sign)
                        buttonState(this)
                    }
                    TaskType.BIND_WECHAT.type -> {
                        imageState(R.drawable.icon_task_share_wexin)
                        buttonState(this)
                    }
                    TaskType.CHALLENGE_TOP_TEN.type -> {
                        imageState(R.drawable.icon_task_complete_challenge)
                        buttonState(this)
                    }

                    TaskType.FINISH_ONCE_ERROR_REVIEW.type -> {
                        imageState(R.drawable.icon_task_error_words)
                        buttonState(this)
                    }
                }
            }
        }

        private fun imageState(imageId: Int) {
            itemView.imageTask.setImageResource(imageId)
        }

        /**
         * Maps the three known state values to button looks; any other state leaves the button as
         * it was.
         */
        private fun buttonState(data: TaskInfoData, isDailyTask: Boolean = false) {
            when (data.state) {
                TaskCompleteType.NOT_COMPLETE.type -> {
                    waitCompleteState(data, isDailyTask)
                }
                TaskCompleteType.COMPLETE_NOT_GET.type -> {
                    canReceiveState(data)
                }
                TaskCompleteType.COMPLETE_GOT.type -> {
                    hasReceiveState()
                }
            }
        }

        /**
         * Daily unfinished tasks navigate away: the challenge task posts a tab switch plus a
         * challenge-list refresh, while the plan and share tasks post a different tab index. The
         * screen finishes for any pid. Other unfinished tasks show a grey, non-clickable label.
         */
        private fun waitCompleteState(data: TaskInfoData, isDailyTask: Boolean) {
            if (isDailyTask) {
                itemView.textComplete.text = "去完成"
                itemView.textComplete.setTextColor(
                    this@TaskCenterActivity.getColorValue(
                        R.color.black_323232
                    )
                )
                strokeState()
                itemView.textComplete.setOnClickListener {
                    when (data.pid) {
                        TaskType.FINISH_ONCE_WORD_CHALLENGE.type -> {
                            EventBus.getDefault().post(SwitchMainFragmentEvent(2))
                            EventBus.getDefault().post(RefreshChallengeListEvent())
                        }
                        TaskType.FINISH_TODAY_LEAN_PLAN.type, TaskType.PUNCH_SHARE_WECHAT_QQ.type -> {
                            EventBus.getDefault().post(SwitchMainFragmentEvent(0))
                        }
                    }
                    finish()
                }
            } else {
                itemView.textComplete.text = "待完成"
                itemView.textComplete.setTextColor(
                    this@TaskCenterActivity.getColorValue(
                        R.color.black_c0c0c0
                    )
                )
                itemView.textComplete.setOnClickListener(null)
                normalState()
            }
        }

        /**
         * A finished, unclaimed task gets a filled pill that calls receiveTask with this card's id
         * and credit.
         */
        private fun canReceiveState(data: TaskInfoData) {
            itemView.textComplete.text = "可领取"
            itemView.textComplete.setTextColor(Color.WHITE)
            itemView.textComplete.setOnClickListener { receiveTask(data.id, data.credit) }
            fillState()
        }

        /**
         * A claimed task gets grey text, no listener and the plain look.
         */
        private fun hasReceiveState() {
            itemView.textComplete.text = "已领取"
            itemView.textComplete.setTextColor(
                this@TaskCenterActivity.getColorValue(
                    R.color.gray_C0C0C0
                )
            )
            itemView.textComplete.setOnClickListener(null)
            normalState()
        }

        /**
         * Clears the pill look set by fillState or strokeState, which reused cards may still
         * carry: no icon, stroke, fill, radius or side padding; only the 4dp vertical padding
         * stays.
         */
        private fun normalState() {
            itemView.textComplete.clearDrawable()
            itemView.textComplete.setStrokeColor(0)
            itemView.textComplete.setFillColor(0)
            itemView.textComplete.setCornerRadius(0)
            itemView.textComplete.setPadding(0, getDimenIntValue(R.dimen.dp_4),
                0, getDimenIntValue(R.dimen.dp_4)
            )
        }

        /**
         * Filled orange pill with a white arrow and 14dp corners; the padding matches strokeState
         * so both pills are the same size.
         */
        private fun fillState() {
            itemView.textComplete.clearDrawable()
            itemView.textComplete.setDrawable(
                2,
                R.drawable.icon_arrow_right_white,
                getRealDPValue(R.dimen.dp_5),
                getRealDPValue(R.dimen.dp_9)
            )
            itemView.textComplete.setStrokeColor(
                this@TaskCenterActivity.getColorValue(
                    R.color.orange_FBA217
                )
            )
            itemView.textComplete.setFillColor(
                this@TaskCenterActivity.getColorValue(
                    R.color.orange_FBA217
                )
            )
            itemView.textComplete.setCornerRadius(getRealDPValue(R.dimen.dp_14))
            itemView.textComplete.setPadding(
                getDimenIntValue(R.dimen.dp_14),
                getDimenIntValue(R.dimen.dp_4),
                getDimenIntValue(R.dimen.dp_11),
                getDimenIntValue(R.dimen.dp_4)
            )
        }

        /**
         * Outlined grey pill with a grey arrow and no fill, used for the daily go-to button.
         */
        private fun strokeState() {
            itemView.textComplete.clearDrawable()
            itemView.textComplete.setDrawable(
                2,
                R.drawable.icon_arrow_right_gray,
                getRealDPValue(R.dimen.dp_5),
                getRealDPValue(R.dimen.dp_9)
            )
            itemView.textComplete.setStrokeColor(
                this@TaskCenterActivity.getColorValue(
                    R.color.gray_DCDCDC
                )
            )
            itemView.textComplete.setFillColor(0)
            itemView.textComplete.setCornerRadius(getRealDPValue(R.dimen.dp_14))
            itemView.textComplete.setPadding(
                getDimenIntValue(R.dimen.dp_14),
                getDimenIntValue(R.dimen.dp_4),
                getDimenIntValue(R.dimen.dp_11),
                getDimenIntValue(R.dimen.dp_4)
            )
        }
    }
}
