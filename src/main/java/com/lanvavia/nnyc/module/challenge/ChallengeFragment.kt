/*
 * Shows the challenge screen: a header with the user's credits, a countdown, their own rank and a
 * start button, followed by a ranking list. The view model is loaded when the view is created,
 * when the tab listener switches onto tab index 2 from another tab, and when a
 * RefreshChallengeListEvent arrives. Each time gameInfoData emits, the adapter is rebuilt from it.
 * The header's start button branches on userInfo.status to one of four flows: unlock, a paid start
 * that first offers a free chance, a free start, or a paid start. Each flow ends in
 * viewModel.unlockGame or startGame. A last-challenge result dialog is built when
 * lastChallengeResult emits but is shown only on the next tab switch or refresh event.
 */
package com.lanvavia.nnyc.module.challenge

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.IMainTabListener
import com.lanvavia.nnyc.app.MainActivityListener
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.common.extension.getRealDPValue
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.data.remote.result.data.ChallengeGameInfoData
import com.lanvavia.nnyc.data.remote.result.data.RankData
import com.lanvavia.nnyc.eventbus.RefreshChallengeListEvent
import com.lanvavia.nnyc.eventbus.SwitchMainFragmentEvent
import com.lanvavia.nnyc.eventbus.UpdateUserCreditEvent
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.helper.ImageLoadHelper
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.utils.StringUtil
import com.lanvavia.nnyc.widget.dialog.ChallengeLastDialog
import com.lanvavia.nnyc.widget.dialog.ChallengeRulesDialog
import com.lanvavia.nnyc.widget.dialog.CommonDialog
import com.lanvavia.nnyc.widget.span.CenterImageSpan
import com.lanvavia.nnyc.widget.span.CustomVerticalCenterSpan
import com.growingio.android.sdk.instrumentation.Instrumented
import com.renrilin.widget.RecyclerViewHolder

import kotlinx.android.synthetic.main.fragment_challenge.*
import kotlinx.android.synthetic.main.item_challenge.view.*
import kotlinx.android.synthetic.main.item_challenge_head.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Instrumented
class ChallengeFragment : Fragment() {

    /**
     * Created on first access, so the view model lives as long as this fragment instance and
     * survives view recreation.
     */
    private val viewModel by lazy {
        ChallengeViewModel()
    }

    private val adapter by lazy {
        ChallengeAdapter()
    }

    /**
     * Only a switch onto index 2 from a different tab triggers a reload; tapping index 2 again
     * while already on it does nothing. After the reload, any pending last-result dialog is shown.
     */
    private val mainTabListener = object : IMainTabListener {
        override fun clickTab(
            fromPosition: Int,
            toPosition: Int
        ) {
            if (toPosition == 2 && fromPosition != 2) {
                refreshData()
                handleShowLastChallengeResult()
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_challenge, container, false)
    }

    /**
     * The event bus and tab listener are registered here and unregistered in onDestroyView, so
     * each view creation must be paired with exactly one destruction. Observers are attached
     * before initData, so the first emission from the load is not missed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        MainActivityListener.registerTabListener(mainTabListener)
        observer()
        initView()
        initData()
    }

    private fun initView() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    private fun initData() {
        viewModel.loadGameInfoData()
    }

    /**
     * Set to true once the user dismisses the last-result dialog.
     */
    private var isPostingLastResultToRemote = false
    /**
     * Holds at most one pending last-result dialog. While it is non-null, new results are ignored
     * until it is dismissed.
     */
    private var lastResultDialog: ChallengeLastDialog? = null

    private fun observer() {
        // Existing observers are removed before observing again, so a second call on the same
        // owner does not deliver each emission twice.
        viewModel.gameInfoData.removeObservers(this)
        viewModel.gameInfoData.observe(this, Observer {
            // The whole list is replaced on every emission: one header built from the full data,
            // then one row per entry in list. A null list adds no rows.
            adapter.clear()
            adapter.addHeaderData(it)
            adapter.addItemDataList(it?.list)
            adapter.notifyDataSetChanged()
        })
        viewModel.unlockGameData.removeObservers(this)
        viewModel.unlockGameData.observe(this, Observer {
            // Compared against true because the emitted value is a nullable Boolean. A successful
            // unlock reloads the data so the header shows the unlocked button state.
            if (true == it) {
                initData()
            }
        })
        viewModel.lastChallengeResult.removeObservers(this)
        viewModel.lastChallengeResult.observe(this, Observer {
            // The dialog is only built here; it stays hidden until handleShowLastChallengeResult
            // is called.
            if (null == lastResultDialog) {
                lastResultDialog =
                    ChallengeLastDialog(context, it) {
                        // The dismiss callback clears the reference so the next result can create
                        // a new dialog, then reports the result as shown using its gameLinedId.
                        lastResultDialog = null
                        isPostingLastResultToRemote = true
                        viewModel.lastChallengeResultHasShown(it?.gameLinedId)
                    }
            }
        })
    }

    private fun handleShowLastChallengeResult() {
        lastResultDialog?.show()
    }

    /**
     * The game activity is started first, then UpdateUserCreditEvent is posted so other
     * subscribers can refresh credits after a possible charge.
     */
    private fun startGame(gameLinedId: Long?) {

        ChallengeGameActivity.start(context, gameLinedId)
        EventBus.getDefault().post(UpdateUserCreditEvent())
    }


    /**
     * The credit check runs only on the client, against the credits held when the header was
     * bound. A cost equal to the balance is allowed, so cost 50 with 50 credits unlocks.
     */
    private fun unlockGame(unlockCoin: Int, userCredit: Int) {
        CommonDialog.Builder(context)
            .setTitle("提示")
            .setContentText("确定花费${unlockCoin}松果币解锁游戏吗？")
            .setNegativeButton("取消")
            .setPositiveButton("确定", DialogInterface.OnClickListener { _, _ ->
                if (unlockCoin <= userCredit) {
                    viewModel.unlockGame()
                } else {
                    creditNotEnough()
                }
            })
            .create()
            ?.show()
    }

    private fun creditNotEnough() {
        CommonDialog.Builder(context)
            .setTitle("提示")
            .setContentText("你的松果币余额不足，建议去任务中心看看哦")
            .setPositiveButton("我知道了")
            .create()
            ?.show()
    }

    /**
     * The negative button starts the game directly if credits cover preCoin, for example preCoin
     * 10 with credits 10. The positive button posts SwitchMainFragmentEvent(0) to move to tab 0.
     */
    private fun freeChance(gameLinedId: Long?, preCoin: Int, userCredit: Int) {
        CommonDialog.Builder(context)
            .setTitle("提示")
            .setContentText("背完今天的单词可以获得一次免费挑战机会！")
            .setNegativeButton("直接挑战", DialogInterface.OnClickListener { _, _ ->
                if (preCoin > userCredit) {
                    creditNotEnough()
                } else {
                    startGame(gameLinedId)
                }
            })
            .setPositiveButton("去背单词", DialogInterface.OnClickListener { _, _ ->
                EventBus.getDefault().post(SwitchMainFragmentEvent(0))
            })
            .create()
            ?.show()
    }

    /**
     * Called by EventBus only while registered, which is between onViewCreated and onDestroyView.
     */
    @Subscribe
    fun refreshChallenge(event: RefreshChallengeListEvent) {
        refreshData()
        handleShowLastChallengeResult()
    }

    private fun refreshData() {
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        MainActivityListener.unregisterTabListener(mainTabListener)
    }


    /**
     * challenge adapter
     */
    inner class ChallengeAdapter : ListRecyclerViewAdapter() {
        /**
         * Headers and rows use separate holders; ListRecyclerViewAdapter decides which factory to
         * call for each position.
         */
        override fun onCreateHeaderViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return ChallengeHeadHolder(viewGroup, R.layout.item_challenge_head)
        }

        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return ChallengeBodyHolder(viewGroup, R.layout.item_challenge)
        }
    }

    inner class ChallengeHeadHolder(parent: ViewGroup?, layoutId: Int) :
        RecyclerViewHolder<ChallengeGameInfoData>(parent, layoutId) {
        /**
         * The header is hidden when data is null. Otherwise credits default to 0, and endTime is
         * multiplied by 1000 before reaching the countdown view, so a value in seconds becomes
         * milliseconds.
         */
        override fun onBind(data: ChallengeGameInfoData?) {
            println("onBind  =============   data=$data")
            if (data == null) {
                return
            }
            itemView.textUserCredit.text = (data?.userInfo?.credits ?: 0).toString()
            //count down
            itemView.textCountTime.setTime((data?.gameInfo?.endTime ?: 0L) * 1000)

            // The last-rank entry is shown and clickable only when lastRanking is exactly 1; null
            // or any other value hides it.
            if (data?.gameInfo?.lastRanking != 1) {
                itemView.textLastRank.visibility = View.GONE
            } else {
                itemView.textLastRank.visibility = View.VISIBLE
                itemView.textLastRank.setOnClickListener {
                    LastRankActivity.start(itemView.context)
                }
            }

            itemView.textRules.setOnClickListener {
                // The rules URL is read from the config when the entry is tapped, not when the
                // header is bound.
                ConfigHelper.getConfig(this@ChallengeFragment) {
                    ChallengeRulesDialog.show(itemView.context, it?.gameExplainUrl)
                }
            }

            // With no ranking rows, the empty view is sized to the screen height minus dp_310 so
            // it fills the area below the header. The current-user section is hidden in this case.
            if (data?.list.isNullOrEmpty()) {
                itemView.currUserRankRoot.visibility = View.GONE
                itemView.consEmpty.layoutParams = itemView.consEmpty.layoutParams.apply {
                    height = ScreenHelper.screenHeight - getDimenIntValue(R.dimen.dp_310)
                }
                itemView.consEmpty.visibility = View.VISIBLE
                itemView.currUserRankRoot.visibility = View.GONE

            } else {
                itemView.currUserRankRoot.visibility = View.VISIBLE
                itemView.consEmpty.visibility = View.GONE
                //curr rank
                renderHeadCurrUser(itemView, data)
            }
            //start button
            renderHeadStartButton(itemView, data)

        }

    }

    inner class ChallengeBodyHolder(parent: ViewGroup?, layoutId: Int) :
        RecyclerViewHolder<RankData>(parent, layoutId) {
        /**
         * The medal icon and the rank number share one TextView, so each branch sets both the text
         * and the drawable. Without this, a recycled row could keep a medal from an earlier
         * binding.
         */
        override fun onBind(data: RankData?) {
            if (data == null) {
                return
            }
            itemView.textRankNum.paint.isFakeBoldText = true
            itemView.textName.paint.isFakeBoldText = true
            // A null ranking falls into the else branch and is shown as 0.
            when (data.ranking ?: 0) {
                1 -> {
                    itemView.textRankNum.text = ""
                    itemView.textRankNum.setDrawable(0, R.drawable.icon_challenge_first)
                }
                2 -> {
                    itemView.textRankNum.text = ""
                    itemView.textRankNum.setDrawable(0, R.drawable.icon_challenge_second)
                }
                3 -> {
                    itemView.textRankNum.text = ""
                    itemView.textRankNum.setDrawable(0, R.drawable.icon_challenge_third)
                }
                else -> {
                    itemView.textRankNum.text = (data.ranking ?: 0).toString()
                    itemView.textRankNum.clearDrawable()
                }
            }
            //head
            ImageLoadHelper.loadImage(
                itemView.imageAvatar,
                data.avatar,
                R.drawable.image_default_head
            )
            //name
            itemView.textName.text = data.nick
            //use time

            val elspaseTime = StringUtil.keep2Decimal(data.speedTime.toFloat().div(1000))
            itemView.textUseTime.text =
                "答题：${data.correctNum ?: 0}  耗时：${StringUtil.getInteger(elspaseTime.toFloat())}秒"

            itemView.textCoin.text = "+${data.bonus ?: 0}"

            // The last adapter position, header count plus item count minus 1, gets rounded bottom
            // corners and the bottom strip. Every other row resets both, because holders are
            // reused at different positions.
            if (layoutPosition == adapter.mHeaderCount + adapter.mItemCount - 1) {
                itemView.itemRoot.setCornerRadius(
                    0,
                    0,
                    getRealDPValue(R.dimen.dp_10),
                    getRealDPValue(R.dimen.dp_10)
                )
                itemView.bottomRect.visibility = View.VISIBLE
            } else {
                itemView.itemRoot.setCornerRadius(0)
                itemView.bottomRect.visibility = View.GONE
            }
        }
    }

    /**
     * set challenge head
     */

    private fun renderHeadCurrUser(itemView: View, data: ChallengeGameInfoData?) {
        if (data == null) {
            return
        }
        //curr head
        ImageLoadHelper.loadImage(
            itemView.imageCurrAvatar,
            data?.userInfo?.avatar,
            R.drawable.image_default_head
        )
        //curr name
        itemView.textCurrName.paint.isFakeBoldText = true
        //curr rank
        itemView.textCurrRankNum.paint.isFakeBoldText = true
        itemView.textRankListName.paint.isFakeBoldText = true
        // The ?: null does nothing, so a null userInfo or state goes to the else branch.
        when (data.userInfo?.state ?: null) {
            1 -> {
                itemView.textCurrRankNum.text = (data?.userInfo?.ranking ?: 0).toString()
                itemView.textCurrName.text = data?.userInfo?.nick
                val elspaseTime =
                    StringUtil.keep2Decimal(data.userInfo!!.speedTime.toFloat().div(1000))
                itemView.textCurrUseTime.text =
                    "答题：${data.userInfo?.correctNum ?: 0}  耗时：${StringUtil.getInteger(elspaseTime.toFloat())}秒"
                itemView.textCurrCoin.text =
                    "+${data.userInfo?.bonus ?: 0}"
                itemView.textCurrCoin.visibility = View.VISIBLE
                itemView.textCoinDes.visibility = View.VISIBLE
                itemView.textRankState.visibility = View.GONE
                itemView.textCurrUseTime.visibility = View.VISIBLE
            }
            else -> {
                itemView.textCurrUseTime.visibility = View.GONE
                itemView.textRankState.visibility = View.VISIBLE
                itemView.textCurrCoin.visibility = View.GONE
                itemView.textCoinDes.visibility = View.GONE
                // States 2 and 3 each set a fixed message in the name field. Any other state
                // leaves the name text from the previous binding.
                when (data.userInfo?.state ?: 0) {
                    2 -> {
                        itemView.textCurrName.text = "别灰心，再接再厉哦"
                    }
                    3 -> {
                        itemView.textCurrName.text = "本期内尚未参加过挑战"
                    }
                }
            }
        }
    }

    /**
     * Picks the start button's label, background and click flow by userInfo.status, where null
     * counts as 0. Statuses 0, 1, 3 and 4 are handled; any other value leaves the button as it was
     * last bound.
     */
    private fun renderHeadStartButton(itemView: View, data: ChallengeGameInfoData?) {
        if (data == null) {
            return
        }
        //start button
        val preCoin: Int = data?.gameInfo?.preCoin ?: 0
        when (data?.userInfo?.status ?: 0) {
            0 -> {
                val unlockCoin: Int =
                    data.gameInfo?.unlockCoin ?: 0
                // The span offsets assume this exact layout: two label characters (0–2), a
                // full-width bracket (2), a space (3) that the coin icon replaces, the digits
                // starting at 4, and a closing bracket at the end. For unlockCoin 50 the length is
                // 7, the digits span 4–6 and the bracket spans 6–7.
                val unlockTextStr = "解锁（ $unlockCoin）"
                val coinLength = unlockCoin.toString().length
                val SpannableBuilder = SpannableStringBuilder(unlockTextStr)
                SpannableBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                SpannableBuilder.setSpan(
                    CenterImageSpan(
                        context
                            ?: throw NullPointerException(),
                        R.drawable.icon_coin,
                        2
                    ),
                    3, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                SpannableBuilder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#fffd3c")),
                    4,
                    4 + coinLength,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                SpannableBuilder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#ffc372")),
                    2, 3,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                SpannableBuilder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#ffc372")),
                    unlockTextStr.length - 1, unlockTextStr.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                itemView.textStartGame.text = SpannableBuilder
                itemView.imageStart.setImageResource(R.drawable.image_start_game_lock_bg)

                // Reads unlockCoin and credits again inside the click handler, using the same 0
                // defaults as the label.
                itemView.imageStart.setOnClickListener {
                    unlockGame(data?.gameInfo?.unlockCoin ?: 0, data?.userInfo?.credits ?: 0)
                }

            }
            1 -> {
                val startTextPre =
                    when (data?.userInfo?.state ?: null) {
                        3 -> "立即挑战（ ${preCoin}/次）"
                        else -> "再战一次（ ${preCoin}/次）"
                    }
                coinSpan(itemView.textStartGame, startTextPre, preCoin)
                itemView.imageStart.setImageResource(R.drawable.image_start_game_bg)

                itemView.imageStart.setOnClickListener {
                    // This status does not start the game directly; it first shows the free-chance
                    // prompt.
                    freeChance(data?.gameInfo?.gameLinedId, preCoin, data?.userInfo?.credits ?: 0)
                }
            }
            3 -> {
                val startTextPre =
                    when (data.userInfo?.state ?: null) {
                        3 -> "立即挑战（免费）"
                        else -> "再战一次（免费）"

                    }
                // Offsets for this label: bold on the four characters 0–4, a bracket at 4, the two
                // characters 5–7 styled smaller and yellow by CustomVerticalCenterSpan, and the
                // closing bracket at 7 (the length is 8).
                val SpannableBuilder = SpannableStringBuilder(startTextPre)
                SpannableBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                SpannableBuilder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#ffc372")),
                    4, 5,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                SpannableBuilder.setSpan(
                    ForegroundColorSpan(Color.parseColor("#ffc372")),
                    startTextPre.length - 1, startTextPre.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                SpannableBuilder.setSpan(
                    CustomVerticalCenterSpan(
                        getRealSPValue(
                            R.dimen.sp_12
                        ), Color.parseColor("#fffd3c")
                    ), 5, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
                itemView.textStartGame.text = SpannableBuilder
                itemView.imageStart.setImageResource(R.drawable.image_start_game_bg)
                itemView.imageStart.setOnClickListener {
                    startGame(data?.gameInfo?.gameLinedId)
                }
            }
            4 -> {
                val startTextPre = "再战一次（ ${preCoin}/次）"
                coinSpan(itemView.textStartGame, startTextPre, preCoin)
                itemView.imageStart.setImageResource(R.drawable.image_start_game_bg)
                itemView.imageStart.setOnClickListener {
                    // Elvis binds tighter than <, so this compares (credits ?: 0) < preCoin. Equal
                    // credits let the game start.
                    if (data?.userInfo?.credits ?: 0 < preCoin) {
                        creditNotEnough()
                    } else {
                        startGame(data?.gameInfo?.gameLinedId)
                    }
                }
            }
        }
    }

    /**
     * Requires origin to be four label characters, a bracket, a space, the coin digits, two
     * characters, and a closing bracket. For "再战一次（ 10/次）" with coin 10, the icon replaces index
     * 5, the digits sit at 6–8, the smaller "/次" at 8–10, and the bracket at 10–11. The yellow
     * color covers 6–10.
     */
    private fun coinSpan(textView: TextView, origin: String, coin: Int) {
        val coinLength = coin.toString().length
        //start button
        val SpannableBuilder = SpannableStringBuilder(origin)
        SpannableBuilder.setSpan(StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        SpannableBuilder.setSpan(
            CenterImageSpan(
                context
                    ?: throw NullPointerException(),
                R.drawable.icon_coin,
                2
            ),
            5, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        // EXCLUSIVE_EXCLUSIVE keeps the smaller size from growing onto text inserted at either
        // edge, unlike the other spans here.
        SpannableBuilder.setSpan(
            AbsoluteSizeSpan(getRealSPValue(R.dimen.sp_12), true),
            6 + coinLength,
            6 + coinLength + 2,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        SpannableBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#fffd3c")),
            6, 6 + coinLength + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        SpannableBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#ffc372")),
            4, 5,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        SpannableBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#ffc372")),
            origin.length - 1, origin.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        textView.text = SpannableBuilder
    }
}
