/*
 * Shows one review plan's detail screen. It reads the plan id from the launching intent, asks the
 * view model for the plan, and renders the name, dictation and review progress, share statistics
 * and the word-list fragment whenever the detail LiveData emits. An action-bar popup opens rename,
 * delete and reset dialogs that call the view model. Their result observers post
 * RefreshReviewPlanStatusEvent with fromDetail true and show a toast; delete and reset also finish
 * the screen. In onCreate, initView must run before initData because it sets reviewPlanId.
 * EventBus registration in onCreate is paired with unregistering in onDestroy.
 */
package com.lanvavia.nnyc.module.review

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.adapter.holder.ImageMenuViewHolder
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.extension.toDp
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.common.extension.getRealDPValue
import com.lanvavia.nnyc.common.extension.getStringValue
import com.lanvavia.nnyc.data.remote.result.data.CustomWordListData
import com.lanvavia.nnyc.data.remote.result.data.ReviewPlanData
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.eventbus.RefreshReviewPlanStatusEvent
import com.lanvavia.nnyc.helper.AudioPlayHelper
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.widget.dialog.CommonDialog

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_review_plan_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/review/detail")
open class ReviewPlanDetailActivity : BaseActivity() {
    /**
     * Formats the creation time as year, month and day separated by dots. In the shown code it is
     * only used on the main thread, from bindReviewPlanInfo.
     */
    @SuppressLint("SimpleDateFormat")
    private val sdf = SimpleDateFormat("yyyy.MM.dd")
    /**
     * Replaced in initView. getLongExtra returns 0 when the extra is absent, so a missing id
     * becomes 0 rather than null before being sent to the view model.
     */
    protected var reviewPlanId: Long? = 0L
    /**
     * Null until the detail or a successful rename arrives. It feeds the title, the rename dialog,
     * WordLeanStatusActivity and the study report route.
     */
    protected var reviewPlanName: String? = null
    private var reviewPlanShareCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_plan_detail)
        // Registered before any request is made, so refresh events posted by other screens are
        // received for the whole life of the activity.
        EventBus.getDefault().register(this)
        initView()
        observer()
        initData()
        initMoreMenu()
    }

    private fun initView() {
        reviewPlanId = intent.getLongExtra("review_plan_id", 0)
        reviewPlanShareCode =
            intent.getStringExtra("review_plan_share_code")
        initActionBar()
        // In bindReviewPlanInfo, this header is only made visible when other users have obtained
        // the plan.
        consPlanTitle.setOnClickListener {
            WordLeanStatusActivity.start(this, reviewPlanId, reviewPlanName)
        }
    }

    /**
     * ActionBar
     */
    open fun initActionBar() {
        (actionBarView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // statusBarTranslucent lets content draw behind the status bar, so the action bar is
            // pushed down by its height. Reassigning the params makes the margin take effect.
            topMargin = ScreenHelper.getStatusBarHeight()
            actionBarView.layoutParams = this
        }
        actionBarView.setBackIcon(R.drawable.icon_white_back)
        actionBarView.setTitleColor(Color.WHITE)
        statusBarManager.statusBarTranslucent(window)
        // Caps the title at 70% of the screen width; for example, 1080 px gives 756 px.
        actionBarView.setTitleWidth((0.7f * ScreenHelper.screenWidth).toInt())
    }

    private fun initData() {
        viewModel.getReviewPlanDetail(reviewPlanId)
    }

    open fun observer() {
        // A null emission is ignored. Each non-null emission rebinds every view and replaces the
        // word-list fragment.
        viewModel.reviewPlanDetailData.observe(this, Observer {
            it?.let { data ->
                bindReviewPlanInfo(data)
                bindOptionLayout()
                showWordListsFragment(data.list)
            }
        })
        viewModel.updateReviewPlanName.observe(this, Observer {
            reviewPlanName = it
            renderReviewName()
            // fromDetail true makes this activity's own refresh handler ignore the event, so the
            // rename does not trigger a second detail fetch here.
            EventBus.getDefault().post(RefreshReviewPlanStatusEvent(true))
            PopupUtils.showToast(getString(R.string.modify_name_success))
        })
        viewModel.deleteReviewPlanSuccess.observe(this, Observer {
            EventBus.getDefault().post(RefreshReviewPlanStatusEvent(true))
            PopupUtils.showToast(getString(R.string.delete_success))
            finish()
        })
        viewModel.resetReviewPlanSuccess.observe(this, Observer {
            EventBus.getDefault().post(RefreshReviewPlanStatusEvent(true))
            // The screen closes only after the local reset callback runs, so the toast and finish
            // wait for the local data to be cleared.
            StudyHelper.resetLocalReviewPlanData(reviewPlanId) {
                PopupUtils.showToast(getString(R.string.reset_success))
                finish()
            }
        })
        viewModel.bindReviewPlanShareCode.observe(this, Observer {
            // A null share code shows nothing. The dialog is added with an empty tag.
            it?.let { shareCode -> ShareReviewPlanDialog.newInstance(shareCode).show(supportFragmentManager, "") }
        })
    }

    /**
     * 初始化菜单
     */
    open fun initMoreMenu() {
        val imageMenuViewHolder =
            ImageMenuViewHolder { showOptionPopupWindow() }.setImagePadding(right = toDp(21))
        actionBarView.addMenu(imageMenuViewHolder, R.drawable.icon_more_white_hor)
    }

    /**
     * 显示分享控件
     */
    open fun initShareAction() {
        // Called from bindReviewPlanInfo, so the share icon appears only after the detail has
        // loaded. The code it requests arrives through the bindReviewPlanShareCode observer.
        imageShare.visibility = View.VISIBLE
        imageShare.setOnClickListener {
            viewModel.getReviewPlanShareCode(reviewPlanId)
        }
    }

    /**
     * 渲染计话名字
     */
    private fun renderReviewName() {
        actionBarView.setTitle(reviewPlanName)
    }

    @SuppressLint("InflateParams")
    private fun showOptionPopupWindow() {
        val popupWindow = PopupWindow(this)
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.layout_review_plan_detail_edit_popup_window, null)
        popupWindow.contentView = contentView
        popupWindow.width = getDimenIntValue(R.dimen.dp_117)
        popupWindow.height = getDimenIntValue(R.dimen.dp_120)
        // Being focusable lets outside touches and the back key dismiss the popup.
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(null)
        // Places the 117dp popup near the right edge. On a 1080 px screen at density 3, 128dp is
        // 384 px, so xOffset is 696 and the 351 px popup ends at 1047 px. The negative y offset
        // lifts it 6dp over the bar's bottom.
        val xOffset = ScreenHelper.screenWidth - getDimenIntValue(R.dimen.dp_128)
        popupWindow.showAsDropDown(actionBarView, xOffset, -getRealDPValue(R.dimen.dp_6))

        contentView.findViewById<TextView>(R.id.textViewEditName).setOnClickListener {
            showEditReviewPlanNameDialog()
            popupWindow.dismiss()
        }
        contentView.findViewById<TextView>(R.id.textViewDelete).setOnClickListener {
            popupWindow.dismiss()
            showDeleteAlertDialog()
        }
        contentView.findViewById<TextView>(R.id.textResetName).setOnClickListener {
            showRestAlertDialog()
            popupWindow.dismiss()
        }
    }

    private fun showEditReviewPlanNameDialog() {
        val editReviewPlanNameDialog = EditReviewPlanNameDialog(this, null, reviewPlanName) {
            // An unchanged name sends no update request.
            if (reviewPlanName == it) {
                //内容没变化直接退出
                return@EditReviewPlanNameDialog
            }
            // 改变计划名字
            viewModel.updateReviewPlanName(reviewPlanId, it)
        }
        editReviewPlanNameDialog.show()
    }

    private fun showDeleteAlertDialog() {
        // The warning text depends on whether plan study uses word lists. The negative button only
        // closes the dialog, and create() is called with a safe call so a null result shows
        // nothing.
        CommonDialog.Builder(this)
            .setTitle(getString(R.string.stringWarnTitle))
            .setContentText(getString(if (ConfigHelper.isPlanStudyUseWord()) R.string.delete_word_list_hint else R.string.delete_review_plan_hint))
            .setPositiveButton(getString(R.string.delete), DialogInterface.OnClickListener { dialog, _ ->
                viewModel.deleteReviewPlan(reviewPlanId)
                dialog.dismiss()
            })
            .setNegativeButton(getString(R.string.click_error),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
            .create()?.show()
    }

    private fun showRestAlertDialog() {
        // Same pattern as the delete dialog. Confirming asks the view model to reset, and success
        // is handled by the resetReviewPlanSuccess observer.
        CommonDialog.Builder(this)
            .setTitle(getString(R.string.stringWarnTitle))
            .setContentText(getString(if (ConfigHelper.isPlanStudyUseWord()) R.string.reset_word_list_hint else R.string.reset_review_plan_hint))
            .setPositiveButton(getString(R.string.reset), DialogInterface.OnClickListener { dialog, _ ->
                // 确定重置
                viewModel.resetReviewPlan(reviewPlanId)
                dialog.dismiss()
            })
            .setNegativeButton(getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
            .create()?.show()
    }

    private fun showWordListsFragment(list: MutableList<CustomWordListData>?) {
        // A null list leaves the current fragment in place.
        if (list != null) {
            val wordListFragment = ReviewPlanWordListFragment()
            wordListFragment.wordList = list
            // commitAllowingStateLoss keeps a detail result that arrives after the state is saved
            // from throwing. The transaction may then be lost on restore.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, wordListFragment)
                .commitAllowingStateLoss()
        }
    }

    private fun bindReviewPlanInfo(data: ReviewPlanData) {
        reviewPlanName = data.reviewPlanName
        initShareAction()
        renderReviewName()
        bindDictationStatus(data)
        bindReviewStatus(data)
        // A plan created by the user has no sharePlanName and shows share statistics and its
        // creation date. A plan saved from someone else shows the source name instead.
        if (data.sharePlanName.isNullOrEmpty()) {
            val shareList = data.shareList
            val obtainNum = shareList?.obtainNum ?: 0
            // With no shareList or zero saves, the header keeps its layout visibility.
            if (obtainNum > 0) {
                // 用户有人拿取复习计划进行学习
                consPlanTitle.visibility = View.VISIBLE
                imageNew.visibility = if (data.shareList?.isShowRedDot == 1) View.VISIBLE else View.GONE
                // For obtainNum 5 and finishNum 2 with word-list wording, this builds
                // "5位用户保存了该词单，2人完成了学习".
                textTotalNum.text = StringBuilder()
                    .append(data.shareList?.obtainNum ?: 0)
                    .append("位用户保存了该")
                    .append(if (ConfigHelper.isPlanStudyUseWord()) "词单" else "复习计划")
                    .append('，')
                    .append(data.shareList?.finishNum ?: 0)
                    .append("人完成了学习")
                    .toString()
            }

            // createdAt is in seconds and multiplied by 1000 for the formatter's milliseconds. A
            // missing value formats epoch zero.
            textShareSource.text = StringBuilder()
                .append(sdf.format((data.createdAt ?: 0L) * 1000))
                .append("由我创建")
                .toString()
        } else {
            textShareSource.text = data.sharePlanName
        }

        textShareSource.visibility = View.VISIBLE
        textStudyReport.visibility = View.VISIBLE

        // The report is enabled when either dictation or review is finished.
        if (data.listenState == ReviewMainFragment.ReviewPlanStatusType.FINISH.typeCode || data.reviewState == ReviewMainFragment.ReviewPlanStatusType.FINISH.typeCode) {
            //学习完成
            textStudyReport.text = "学习报告"
            textStudyReport.setTextColor(this.getColorValue(R.color.black_323232))
            textStudyReport.setOnClickListener {
                RouterHelper.goShareReviewPlanStudyReport(reviewPlanId, reviewPlanName)
            }
        } else {
            textStudyReport.text = "暂无学习报告"
            textStudyReport.setTextColor(this.getColorValue(R.color.black_c0c0c0))
            // Clears any listener left from an earlier bind, so the disabled label does nothing
            // when tapped.
            textStudyReport.setOnClickListener(null)
        }

    }

    private fun bindDictationStatus(data: ReviewPlanData) {
        // A listenState matching none of the three codes leaves the dictation views as they were.
        when (data.listenState) {
            ReviewMainFragment.ReviewPlanStatusType.NO_START_YET.typeCode -> {
                //未启动学习
                textDictateStatus.visibility = View.VISIBLE
                textViewDictation.text = getStringValue(R.string.dictate_exercise)
            }
            ReviewMainFragment.ReviewPlanStatusType.IN_PROGRESSING.typeCode -> {
                //启动未完成
                textDictateStatus.visibility = View.GONE
                dictateProgressGroup.visibility = View.VISIBLE
                // While in progress, listen is read as a percentage: 40 gives a progress of 40 and
                // the text "40%". Once finished, the same field is read as a star level from 1 to
                // 3.
                dictateProgress.progress = data.listen ?: 0
                textDictateProgress.text = StringBuilder().append(data.listen ?: 0).append('%').toString()
                textViewDictation.text = getStringValue(R.string.continue_dictation)
            }
            ReviewMainFragment.ReviewPlanStatusType.FINISH.typeCode -> {
                //学习完成
                textDictateStatus.visibility = View.GONE
                dictateStarGroup.visibility = View.VISIBLE
                dictateProgressGroup.visibility = View.GONE
                textDictateTitle.text = "听写成绩"
                renderStar(imageDictateStarOne, imageDictateStarTwo, imageDictateStarThree, data.listen ?: 0)
                textViewDictation.text = getStringValue(R.string.dictate_exercise)
            }
        }
    }

    private fun bindReviewStatus(data: ReviewPlanData) {
        // Mirrors bindDictationStatus for the review field: a percentage while in progress, a star
        // level once finished.
        when (data.reviewState) {
            ReviewMainFragment.ReviewPlanStatusType.NO_START_YET.typeCode -> {
                //未启动学习
                textReviewStatus.visibility = View.VISIBLE
                textViewStudy.text = getStringValue(R.string.startStudy)
            }
            ReviewMainFragment.ReviewPlanStatusType.IN_PROGRESSING.typeCode -> {
                //启动未完成
                textReviewStatus.visibility = View.GONE
                reviewProgressGroup.visibility = View.VISIBLE
                reviewProgress.progress = data.review ?: 0
                textReviewProgress.text = StringBuilder().append(data.review ?: 0).append('%').toString()
                textViewStudy.text = getStringValue(R.string.continueStudy)
            }
            ReviewMainFragment.ReviewPlanStatusType.FINISH.typeCode -> {
                //学习完成
                textReviewStatus.visibility = View.GONE
                reviewStarGroup.visibility = View.VISIBLE
                reviewProgressGroup.visibility = View.GONE
                textReviewTitle.text = "学习成绩"
                renderStar(imageReviewStarOne, imageReviewStarTwo, imageReviewStarThree, data.review ?: 0)
                textViewStudy.text = getStringValue(R.string.continueStudy)
            }
        }
    }

    /**
     * Clears all stars, then selects by level. A level outside 1..3 selects no star, and level 2
     * selects the first two stars.
     */
    private fun renderStar(imageOne: ImageView, imageTwo: ImageView, imageThree: ImageView, level: Int) {
        imageOne.isSelected = false
        imageTwo.isSelected = false
        imageThree.isSelected = false
        when (level) {
            1 -> {
                imageOne.isSelected = true
            }
            2 -> {
                imageOne.isSelected = true
                imageTwo.isSelected = true
            }
            3 -> {
                imageOne.isSelected = true
                imageTwo.isSelected = true
                imageThree.isSelected = true
            }
        }
    }

    /**
     * Open so subclasses can replace the option area. Both buttons start a task for this plan id,
     * with different task types.
     */
    open fun bindOptionLayout() {
        groupOptionMyReviewPlan.visibility = View.VISIBLE
        textViewDictation.setOnClickListener {
            RouterHelper.startReviewWordTask(StudyTaskType.DICTATION_REVIEW, reviewPlanId)
        }
        textViewStudy.setOnClickListener {
            RouterHelper.startReviewWordTask(StudyTaskType.PLAN_REVIEW, reviewPlanId)
        }
    }

    @Subscribe
    fun refresh(event: RefreshReviewPlanStatusEvent) {
        // Only events posted by other screens (fromDetail false) reload the detail.
        if (!event.fromDetail) initData()
    }

    override fun hasStatusBarDark(): Boolean = false

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering after super.onDestroy stops the EventBus from delivering events to the
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        AudioPlayHelper.release()
    }

    /**
     * Created lazily on first access, from observer() after setContentView. The factory builds a
     * ReviewPlanDetailViewModel with no arguments, and ViewModelProviders returns the same
     * instance across configuration changes.
     */
    protected val viewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return ReviewPlanDetailViewModel() as T
            }
        }).get(ReviewPlanDetailViewModel::class.java)
    }
}
