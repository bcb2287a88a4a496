/*
 * Drives the home study screen, loading the current book's progress, today's study task, the
 * task-center red dot and an activity entry, and binding each result to the views. Loads start in
 * initData, which asks studyViewModel for data; the results come back through LiveData observers,
 * and the book observer also queries today's task through StudyHelper, whose observer then
 * recomputes the remaining word count. Reloads come from EventBus subscribers and from switching
 * back to tab 0. EventBus, the tab listener and the observers are set up between onCreateView and
 * onViewCreated and are torn down in onDestroyView. A daily reminder flow runs from dialog to
 * calendar permission request to a calendar insert and a settings upload.
 */
package com.lanvavia.nnyc.module.home.fragment

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v4.app.Fragment
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import api.ApiExecutor

import com.airbnb.lottie.LottieAnimationView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.IMainTabListener
import com.lanvavia.nnyc.app.MainActivityListener
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDINAlternateBoldTextFace
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.common.extension.getStringValue
import com.lanvavia.nnyc.common.extension.requireView
import com.lanvavia.nnyc.data.api.LearnRemindData
import com.lanvavia.nnyc.data.api.UserApi
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.data.local.disk.UserPreference
import com.lanvavia.nnyc.data.remote.ActivityInfoData
import com.lanvavia.nnyc.data.remote.StudyBookData
import com.lanvavia.nnyc.data.remote.TaskCenterDotData
import com.lanvavia.nnyc.data.remote.result.data.StudyReportData
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.data.remote.result.data.UserSettingData
import com.lanvavia.nnyc.eventbus.ChangeUnitSuccessEvent
import com.lanvavia.nnyc.eventbus.ChooseBookSuccessEvent
import com.lanvavia.nnyc.eventbus.ReciteWordNoticeEvent
import com.lanvavia.nnyc.eventbus.RefreshMainPageDataEvent
import com.lanvavia.nnyc.eventbus.RefreshMainPageWordNumberEvent
import com.lanvavia.nnyc.eventbus.ShowMainPopupEvent
import com.lanvavia.nnyc.eventbus.StartMainPopupEvent
import com.lanvavia.nnyc.eventbus.TaskCenterDotEvent
import com.lanvavia.nnyc.helper.ProgressViewAnimatorHelper
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.helper.StaticsHelper
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.helper.ViewHelper
import com.lanvavia.nnyc.manager.BookManager
import com.lanvavia.nnyc.manager.NewRemindCalendarManager
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.module.book.AddBookGuidanceActivity
import com.lanvavia.nnyc.module.classes.ClassViewModel
import com.lanvavia.nnyc.module.punchcalendar.PunchActivity
import com.lanvavia.nnyc.module.search.WordSearchActivity
import com.lanvavia.nnyc.module.task.TaskCenterActivity
import com.lanvavia.nnyc.module.viewmodel.UserViewModel
import com.lanvavia.nnyc.module.wordlist.CustomWordListActivity
import com.lanvavia.nnyc.module.wordlist.WordListTab
import com.lanvavia.nnyc.router.LocalSchemeRouter
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.utils.AppInfoUtil
import com.lanvavia.nnyc.utils.PermissionUtils
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.widget.ButtonAnimatorUtils
import com.lanvavia.nnyc.widget.ShapeConstraintLayout
import com.lanvavia.nnyc.widget.dialog.CommonDialog
import com.lanvavia.nnyc.widget.dialog.DailyNoticeDialog
import com.lanvavia.nnyc.widget.dialog.JoinClassDialog
import com.lanvavia.nnyc.widget.span.CustomVerticalCenterSpan
import com.lanvavia.nnyc.widget.textview.ShapeTextView

import com.lanvavia.nnyc.base.result.BaseResult

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class StudyMainFragment : Fragment() {

    /**
     * Scoped to this fragment. The factory ignores modelClass and always builds a UserViewModel;
     * ViewModelProviders caches the instance per fragment, so the factory only runs on the first
     * get. The unchecked cast holds because get is called with UserViewModel's class.
     */
    private val userViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory{
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return UserViewModel() as T
            }
        }).get(UserViewModel::class.java)
    }

    /**
     * Built the same way as userViewModel. It is the source of book info, task-center dot and
     * activity LiveData.
     */
    private val studyViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory{
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return StudyViewModel() as T
            }
        }).get(StudyViewModel::class.java)
    }

    /**
     * Shared with other code in the module through internal visibility. joinClass results come
     * back on joinClassResult, which is observed in observeViewModel.
     */
    internal val classViewModel by lazy { // 进入班级
        ViewModelProviders.of(this, object : ViewModelProvider.Factory{
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return ClassViewModel() as T
            }
        }).get(ClassViewModel::class.java)
    }

    /**
     * Holds the last book info delivered by the book observer. bindStudyCount compares today's
     * task against it, and isLastUnit reads it.
     */
    private var studyBookData: StudyBookData? = null
    /**
     * Both this and studyTask come from StudyHelper.todayStudyTaskLiveData. Both stay null until
     * it first emits.
     */
    private var hasStudy: Boolean? = null
    private var studyTask: StudyTaskModel? = null
    /**
     * Set only by bindStudyCount. The start button reads it, and a null value counts as zero.
     */
    private var studyCount: Int? = null
    /**
     * Created again on each reminder request. It is kept so onRequestPermissionsResult can forward
     * the system result to it.
     */
    private var permissionUtil : PermissionUtils? = null
    private var reminderDialog: Dialog? = null
    /**
     * Holds the time picked in the reminder dialog. The permission listener and uploadRemind read
     * it after the permission result arrives.
     */
    private var reminderCalender: Calendar? = null
    /**
     * Kept so onDestroyView can remove the delayed entry animation if it has not run yet.
     */
    private var enterRunnable: Runnable? = null

    /**
     * Reloads only when moving into tab 0 from another tab. For example, clickTab(2, 0) reloads,
     * while reselecting tab 0 with clickTab(0, 0) does nothing.
     */
    private val mainTabListener: IMainTabListener = object : IMainTabListener {
        override fun clickTab(fromPosition: Int, toPosition: Int) {
            if (toPosition == 0 && fromPosition != 0){
                initData()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Paired with the unregister in onDestroyView, so the fragment receives events only while
        // it has a view.
        EventBus.getDefault().register(this)

        val v = inflater.inflate(R.layout.fagment_study_main_page, container, false)
        return v
    }

    /**
     * Listeners and observers are attached before initData fires the requests. The status-bar
     * margin and the one-time notice dialog follow.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        MainActivityListener.registerTabListener(mainTabListener)

        initView()
        observeViewModel()
        initData()
        // Pushes the title bar below the status bar by editing its existing layout params in place
        // before the first layout pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val params = requireView().findViewById<ConstraintLayout>(R.id.layoutTitleBar).layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = ScreenHelper.getStatusBarHeight()
        }

        // The status is switched to HAS_SHOW inside showWordNoticeDialog, so this automatic
        // display happens once.
        if (UserPreference.getShowWordNoticeStatus() == UserPreference.WordNoticeStatusType.NEED_SHOW.typeCode){
            showWordNoticeDialog()
        }
    }

    /**
     * Wires every click target on the page. The book name and the switch-book label both open the
     * choose-book page.
     */
    private fun initView(){
        requireView().findViewById<ImageButton>(R.id.imageViewButton).setOnClickListener {
            WordSearchActivity.launcher(activity)
        }

        requireView().findViewById<ShapeTextView>(R.id.textTaskCenter).setOnClickListener {
            TaskCenterActivity.start(context)
        }

        requireView().findViewById<ShapeTextView>(R.id.textStudyReport).setOnClickListener{
            RouterHelper.goStudyReport(0)
        }

        requireView().findViewById<ShapeTextView>(R.id.textCalendar).setOnClickListener {
            PunchActivity.launcher(activity)
        }

        requireView().findViewById<TextView>(R.id.textViewBooKInStudy).setOnClickListener {
            startMyBookPage(context)
        }

        requireView().findViewById<TextView>(R.id.textSwitchBook).setOnClickListener {
            startMyBookPage(context)
        }

        // Records the study start time before deciding. A null or non-positive remaining count
        // shows the no-words dialog instead of starting the task.
        requireView().findViewById<TextView>(R.id.textViewStartStudy).setOnClickListener {
            bindMainStudyTime()
            if (studyCount?:0 <= 0){
                showNoWordToLearnAlertDialog()
            }else{
                RouterHelper.startStudyWordTask(StudyTaskType.STUDY)
            }
        }

        requireView().findViewById<TextView>(R.id.textViewUnitInStudy).setOnClickListener {
            RouterHelper.goStudyProgressMap(StudyHelper.getStudyBookId(), StudyHelper.getStudyUnitId())
        }

        requireView().findViewById<TextView>(R.id.textViewFinishedWords).setOnClickListener {
            CustomWordListActivity.start(context, WordListTab.HAS_LEARNED_WORD.key)
        }

        requireView().findViewById<TextView>(R.id.textViewFavoriteWords).setOnClickListener {
            CustomWordListActivity.start(context, WordListTab.FAVORITE.key)
        }

        requireView().findViewById<TextView>(R.id.textViewWrongWords).setOnClickListener {
            CustomWordListActivity.start(context, WordListTab.ERROR_WORDS.key)
        }
        // A missing argument bundle or key means a returning-user entry animation.
        val firstLoginEnter = arguments?.getBoolean("first_login_enter") ?: false
        enterAnimator(firstLoginEnter)
    }

    /**
     * Fires three independent requests. Nothing is bound here; each result is bound by its
     * observer in observeViewModel.
     */
    private fun initData() {
        loadStudyData()

        loadTaskCenterDotData()

        loadActivityData()
    }

    private fun loadStudyData(){
        // 学习主界面数据
        studyViewModel.loadStudyBookInfo()
    }

    private fun loadTaskCenterDotData(){
        // 任务中心红点
        studyViewModel.getTaskCenterDot()
    }

    private fun loadActivityData() {
        studyViewModel.getActivityInfo_2()
    }

    /**
     * Observers use the fragment itself as lifecycle owner, which outlives its view, so
     * onDestroyView removes each of them explicitly.
     */
    private fun observeViewModel(){
        // The first value of the pair tells whether the user has already studied today, and the
        // second is today's task, which may be null.
        StudyHelper.todayStudyTaskLiveData.observe(this, Observer<Pair<Boolean, StudyTaskModel?>>{
            hasStudy = it?.first
            studyTask = it?.second
            bindStudyCount()
        })

        // Order matters here: StudyHelper and studyBookData are updated before bindStudyCount,
        // which compares today's task against them. The closing queryTodayStudyTask call makes the
        // today-task observer run bindStudyCount again with fresh task data.
        studyViewModel.studyBookLiveData.observe(this, Observer<StudyBookData> {
            if (it != null){
                BookManager.checkUserBookWords(it.bookId)
                StudyHelper.setStudyBookAndUnit(it.bookId, it.unitId)
                this.studyBookData = it
                // A null book id is passed as 0, which makes popupAddBook post the add-book
                // guidance popup.
                popupAddBook(it.bookId?:0)
                // 书籍，学习进度，单元
                requireView().findViewById<TextView>(R.id.textViewBooKInStudy).setText(it.bookName)
                // Animates only while the bar is still at 0, which is normally the first bind;
                // later updates jump straight to the value. learnRate is a fraction: 0.456 × 100 =
                // 45.6, and toInt truncates it to 45.
                if(requireView().findViewById<ProgressBar>(R.id.progressBarStudyProgress).getProgress() == 0){
                    ProgressViewAnimatorHelper.startProgressBarAnimation(
                        requireView().findViewById<ProgressBar>(R.id.progressBarStudyProgress),
                        ((it.learnRate?:0.toDouble())*100).toInt())
                }else{
                    requireView().findViewById<ProgressBar>(R.id.progressBarStudyProgress).setProgress(
                        ((it.learnRate?:0.toDouble())*100).toInt()
                    )
                }

                requireView().findViewById<TextView>(R.id.textViewUnitInStudy).setText(it.unitName)
                bindStudyCount()
                bindRecordData(it)
                bindClass(it)
                // Also stores the grade and user id from the same response so other screens can
                // read them.
                StaticsHelper.gioStatics(it)
                UserPreference.setCurrGrade(it.bookGrade?:0)
                UserInfoManager.saveUId(it.userId?:0)
                StudyHelper.queryTodayStudyTask(
                    studyBookData?.bookId,
                    studyBookData?.unitId
                )
            }
        })

        val userStudyReport = userViewModel.studyReportData
        // Null emissions are ignored. An empty report or blank URL shows the server's content as a
        // toast; otherwise the report URL is opened.
        userStudyReport.observe(this, Observer<StudyReportData.LearnReport> {
            if (it == null){
                return@Observer
            }
            if (it.isEmpty() || it.reportUrl.isNullOrBlank()){
                PopupUtils.showToast(it.content)
            }else{
                startStudyReportPage(activity, it.reportUrl)
            }
        })

        // The dot shows only for a positive count, and a null count hides it.
        studyViewModel.taskCenterDotLiveData.observe(this, Observer <TaskCenterDotData> {
            if (it == null) {
                return@Observer
            }

            showTaskCenterDot(it.num?:0 > 0)
        })

        // After a successful join, the book info is reloaded so isJoinClass and the homework badge
        // refresh, then the homework list opens.
        classViewModel.joinClassResult.observe(this, Observer<Boolean> {
            if (it == true){
                loadStudyData()
                RouterHelper.goWorkList()
            }
        })

        studyViewModel.activityInfo.observe(this, Observer {
            if (it != null) {
                bindWebChallenge(it)
            }
        })
    }

    /**
     * The entry shows only when showStatus is 1. The bubble starts hidden and the text is chosen
     * by later assignments overriding earlier ones: pending reward beats new friend, which beats
     * check-in progress.
     */
    private fun bindWebChallenge(activityInfo: ActivityInfoData) {
        requireView().findViewById<ShapeConstraintLayout>(R.id.consWeb).visibility = if (activityInfo.showStatus == 1) View.VISIBLE else View.GONE
        requireView().findViewById<Group>(R.id.groupBubble).visibility = View.GONE
        var context = ""
        val todayClockNum = activityInfo.todayClockNum?:0
        val needClockNum = activityInfo.needClockNum?:0
        // Both counts must be positive for the progress form. For example, today 2 and need 5 give
        // "今日打卡2/5", while today 0 and need 5 fall back to the not-checked-in text.
        if (todayClockNum > 0 && needClockNum > 0) {
            context = "今日打卡${activityInfo.todayClockNum?:0}/${activityInfo.needClockNum?:0}"
        }else {
            context = "今日未打卡"
        }
        if (activityInfo.hadNewFriend == 1) {
            context = "新好友加入"
        }
        if (activityInfo.hadReward == 1) {
            context = "奖励待领取"
        }
        if (context.isNotEmpty()) {
            // The bubble appears only when both the activity and the user's participation have
            // status 1.
            if (activityInfo.activityStatus == 1) {
                if (activityInfo.joinStatus == 1) {
                    requireView().findViewById<TextView>(R.id.textTips).text = context
                    requireView().findViewById<Group>(R.id.groupBubble).visibility = View.VISIBLE
                    // Both check-in texts share the "今日" prefix, so a finished task (taskStatus 1)
                    // hides only the check-in bubble. The friend and reward bubbles stay visible.
                    if (activityInfo.taskStatus == 1 && context.startsWith("今日")) {
                        requireView().findViewById<Group>(R.id.groupBubble).visibility = View.GONE
                    }
                }
            }
        }
        // The listener captures this bind's text, so only a new-friend bubble is hidden on click.
        // A rebind replaces the listener.
        requireView().findViewById<ShapeConstraintLayout>(R.id.consWeb).setOnClickListener {
            RouterHelper.goWebChallenge(activityInfo.activityUrl, activityInfo.title)
            if (context == "新好友加入") {
                requireView().findViewById<Group>(R.id.groupBubble).visibility = View.GONE
            }
        }
    }

    /**
     * Only the first tap while the status is NO_START_YET records a start time. Later taps keep
     * the original time because the status has moved to IN_PROGRESSING.
     */
    private fun bindMainStudyTime(){
        if (UserPreference.getMainStudyStatus() == UserPreference.MainStudyStatusType.NO_START_YET.typeCode){
            //开始计时
            UserPreference.setMainStudyTime(System.currentTimeMillis())
            UserPreference.setMainStudyStatus(UserPreference.MainStudyStatusType.IN_PROGRESSING.typeCode)
        }
    }

    /**
     * The pad layout has a separate dot view to toggle. Other layouts swap the drawable on the
     * task-center label between red and transparent instead of removing it.
     */
    private fun showTaskCenterDot(show: Boolean){
        if (AppInfoUtil.isPad2(context)){
            requireView().findViewById<ShapeTextView>(R.id.textViewTaskCenterRedDot)?.run{
                visibility = if (show) View.VISIBLE else View.GONE
            }
        }else{
            val bgColor = if (show) R.color.red_ff532b else R.color.transparent
            val d = ViewHelper.buildRoundedDrawable(getColorValue(bgColor), 3)
            requireView().findViewById<ShapeTextView>(R.id.textTaskCenter).setDrawable(2, d, 6, 6)
        }
    }

    /**
     * A non-positive id means no book is selected, so the add-book guidance is queued first.
     * StartMainPopupEvent is posted on every book load either way.
     */
    private fun popupAddBook(bookId: Long) {
        if (bookId <= 0) {
            EventBus.getDefault().post(ShowMainPopupEvent(AddBookGuidanceActivity()))
        }
        EventBus.getDefault().post(StartMainPopupEvent())
    }

    /**
     * When today's task matches the current book and unit, the count is what remains. For example,
     * new 20 + review 10 − finished new 15 − finished review 10 = 5, and a negative total is
     * raised to 0.
     */
    private fun bindStudyCount() {
        if ((studyTask?.id ?: 0L) >= 0
            && studyTask?.bookId == studyBookData?.bookId
            && studyTask?.unitId == studyBookData?.unitId){
            studyCount = (
                    (studyTask?.newWordCount?:0)
                    + (studyTask?.reviewWordCount?:0)
                    - (studyTask?.finishNewWordCount?:0)
                    - (studyTask?.finishReviewWordCount?:0)
            ).coerceAtLeast(0)
            requireView().findViewById<TextView>(R.id.textViewStartStudy).setText(getStringValue(R.string.continueStudy))
        }else{
            requireView().findViewById<TextView>(R.id.textViewStartStudy).setText(getStringValue(if (hasStudy == true) R.string.reciteAgain
                                                                                                    else R.string.startReciteWord))
            studyCount = (studyBookData?.newNum ?: 0) + (studyBookData?.reviewNum ?: 0)
        }
        requireView().findViewById<TextView>(R.id.textViewToBeStudyCount).setText(studyCount.toString())
        requireView().findViewById<TextView>(R.id.textViewToBeStudyCount).setTypeface(getDINAlternateBoldTextFace())
    }

    /**
     * Fills the three record tiles, each with its title above its count.
     */
    private fun bindRecordData(studyBookData: StudyBookData){
        requireView().findViewById<TextView>(R.id.textViewFinishedWords).setText(formatRecordData(
            getString(R.string.wordBookLearnedWordTitle), studyBookData.learnedNum)
        )
        requireView().findViewById<TextView>(R.id.textViewFavoriteWords).setText(formatRecordData(
            getString(R.string.wordBookCollectionWordTitle), studyBookData.favNum
        ))
        requireView().findViewById<TextView>(R.id.textViewWrongWords).setText(formatRecordData(
            getString(R.string.wordBookWrongWordTitle), studyBookData.wrongNum)
        )
    }

    /**
     * The badge and click behaviour use the book data from this bind. A later book load calls this
     * again and replaces the listener.
     */
    private fun bindClass(studyBookData: StudyBookData){
        val hasNewWork = if (studyBookData.isHasWork == 1) true else false
        requireView().findViewById<ImageView>(R.id.imageNewWork).visibility = if (hasNewWork) {
            View.VISIBLE
        } else {
            View.GONE
        }

        requireView().findViewById<ShapeTextView>(R.id.textClasses).setOnClickListener {
            if (studyBookData.isJoinClass == 1){
                RouterHelper.goWorkList()
            }else{
                // The dialog callback passes the user's input to joinClass. The outcome arrives on
                // the joinClassResult observer.
                context?.run {
                    JoinClassDialog(this) {
                        classViewModel.joinClass(it)
                    }.show()
                }
            }
        }
    }

    /**
     * Builds "desc\nnum": the title part gets 12sp text and the vertical-centre span, and the
     * range from descLength to the end gets orange, 24sp and bold. For example, "Learned" plus 42
     * gives "Learned\n42", with number styling on indices 7 to 10, newline included. A null count
     * is rendered as the text "null".
     */
    private fun formatRecordData(desc: String, num: Int?): SpannableStringBuilder {
        val descLength = desc.length
        val fullText = "$desc\n${num}"
        val spannableString = SpannableStringBuilder(fullText)
        spannableString.setSpan(
            ForegroundColorSpan(getColorValue(R.color.orange_E16B08)),
            descLength, fullText.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(getRealSPValue(R.dimen.sp_12), true),
            0, descLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spannableString.setSpan(
            AbsoluteSizeSpan(getRealSPValue(R.dimen.sp_24), true),
            descLength, fullText.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        // TypefaceSpan taking a Typeface exists only from API 28, so older versions fall back to a
        // bold style span.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            spannableString.setSpan(
                TypefaceSpan(getDINAlternateBoldTextFace()),
                descLength, fullText.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        } else {
            spannableString.setSpan(
                StyleSpan(android.graphics.Typeface.BOLD),
                descLength, fullText.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        spannableString.setSpan(
            CustomVerticalCenterSpan(
                getRealSPValue(R.dimen.sp_12),
                getColorValue(R.color.orange_E16B08)
            ),
            0, descLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        return spannableString
    }

    /**
     * The context is only a guard against a detached fragment; the router call does not receive
     * it.
     */
    private fun startStudyReportPage(context: Context?, reportUrl: String?){
        context?.run {
            LocalSchemeRouter.startLocalSchemeOrWeb(reportUrl, "学习报告")
        }
    }

    private fun startMyBookPage(context: Context?) {
        context?.run {
            RouterHelper.goChooseBook()
        }
    }

    /**
     * Shown when nothing is left to study in the unit. The positive button always opens the
     * progress map to change unit. On the last unit the negative button becomes change-book and a
     * close button appears; otherwise it is a cancel that does nothing.
     */
    private fun showNoWordToLearnAlertDialog(){
        val msg = getString(if (isLastUnit()) R.string.hint_last_unit else R.string.hint_no_last_unit)
        val rightBtnMsg = getString(if (isLastUnit()) R.string.change_book_to_learn else R.string.cancel)
        CommonDialog.Builder(context)
            .setContentText(msg)
            .setPositiveButton(getString(R.string.change_unit_to_learn),
                DialogInterface.OnClickListener { _, _ ->
                    RouterHelper.goStudyProgressMap(StudyHelper.getStudyBookId(), StudyHelper.getStudyUnitId())
                })
            .setNegativeButton(rightBtnMsg,
                DialogInterface.OnClickListener { _, _ ->
                    if (isLastUnit()) {
                        RouterHelper.goAddBook(true)
                    }
                })
            .showCloseButton(isLastUnit())
            .create()
            ?.show()
    }

    /**
     * Picking a time in the dialog stores it and requests both calendar permissions. The result
     * comes back through onRequestPermissionsResult to OnPermissionListener. The notice is marked
     * as shown as soon as it opens, whatever the user chooses.
     */
    private fun showWordNoticeDialog(){
        reminderDialog = DailyNoticeDialog.show(context) {
            reminderCalender = it
            permissionUtil = PermissionUtils()
            permissionUtil?.requestPermissions(
                context,
                getString(R.string.remindNeedCalendarPermissions),
                OnPermissionListener(),
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR
            )
        }

        UserPreference.setShowWordNoticeStatus(UserPreference.WordNoticeStatusType.HAS_SHOW.typeCode)
    }

    /**
     * Only the value 1 counts as last unit; a null book or flag counts as not last.
     */
    private fun isLastUnit(): Boolean {
        return studyBookData?.isLastUnit == 1
    }

    /**
     * Posts the animation 800 ms later on the title bar. The asset is picked by first-login flag
     * and pad layout, which gives four possible files.
     */
    private fun enterAnimator(firstLoginEnter: Boolean) {
        println("StudyMainFragment : firstLoginEnter = $firstLoginEnter")
        enterRunnable = Runnable {
            val lottiePath : String
            if (firstLoginEnter) {
                lottiePath = if (!AppInfoUtil.isPad2(context)) {
                    "first_login_enter.json"
                } else {
                    "first_login_enter_pad.json"
                }
                lottieAnim(lottiePath, firstLoginEnter)
            } else {
                lottiePath = if (!AppInfoUtil.isPad2(context)) {
                    "has_login_enter.json"
                } else {
                    "has_login_enter_pad.json"
                }
                lottieAnim(lottiePath, firstLoginEnter)
            }

        }
        requireView().findViewById<ConstraintLayout>(R.id.layoutTitleBar).postDelayed(enterRunnable, 800)
    }

    /**
     * Previous listeners are cleared before the new one is added, so repeated calls do not stack
     * end callbacks. Only a first-login entry animates the start button when playback ends.
     */
    private fun lottieAnim(lottiePath : String, firstLoginEnter: Boolean) {
        requireView().findViewById<LottieAnimationView>(R.id.animationView)?.setAnimation(lottiePath)
        requireView().findViewById<LottieAnimationView>(R.id.animationView)?.playAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animationView)?.removeAllAnimatorListeners()
        requireView().findViewById<LottieAnimationView>(R.id.animationView)?.addAnimatorListener(object: AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {

            }
            override fun onAnimationEnd(animation: Animator?) {
                if (firstLoginEnter) {
                    ButtonAnimatorUtils.buttonScareAnimator(requireView().findViewById<TextView>(R.id.textViewStartStudy), 1)
                }
            }
        })
    }

    /**
     * Dropping listeners and cancelling keeps onAnimationEnd from reaching for views after the
     * view is destroyed.
     */
    private fun recyclerAnim() {
        requireView().findViewById<LottieAnimationView>(R.id.animationView)?.removeAllAnimatorListeners()
        requireView().findViewById<LottieAnimationView>(R.id.animationView)?.cancelAnimation()
        requireView().findViewById<LottieAnimationView>(R.id.animationView)?.clearAnimation()
    }

    /**
     * Book change, unit change and word-number refresh each reload only the book data. The
     * today-task query and count refresh follow from the book observer.
     */
    @Subscribe
    fun changeBook(event: ChooseBookSuccessEvent){
        loadStudyData()
    }

    @Subscribe
    fun refreshStudyMainData(event: RefreshMainPageWordNumberEvent) {
        loadStudyData()
    }

    @Subscribe
    fun changeUnit(event: ChangeUnitSuccessEvent){
        loadStudyData()
    }

    /**
     * Refreshes only the red dot. The other data is left as it is.
     */
    @Subscribe
    fun refreshTaskCenterDot(event: TaskCenterDotEvent){
        loadTaskCenterDotData()
    }

    @Subscribe
    fun showReciteWordNoticeDialog(event: ReciteWordNoticeEvent){
        showWordNoticeDialog()
    }

    @Subscribe
    fun refreshPageData(event: RefreshMainPageDataEvent){
        // Reloads all three data sources, the same as returning to tab 0.
        initData()
    }

    /**
     * An inner class, so it can read the dialog and picked time. When permission is granted it
     * turns the reminder flag on, inserts a calendar event at the chosen time if one was picked,
     * closes the dialog and uploads the setting. When denied it only closes the dialog and leaves
     * the flag unchanged.
     */
    inner class OnPermissionListener : PermissionUtils.PermissionListener {
        override fun doAfterGrand(vararg permission: String) {
            Preference.remindStatus = true
            reminderCalender?.let {
                NewRemindCalendarManager.insertCalendar(context, "念念有词", it.timeInMillis, "每日背单词")
            }
            reminderDialog?.dismiss()
            //上传提醒时间
            uploadRemind()
        }

        override fun doAfterDenied(vararg permission: String) {
            reminderDialog?.dismiss()
        }
    }

    /**
     * Forwards the result to the helper that made the request. If no request was made from this
     * fragment, permissionUtil is null and the result is ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionUtil?.handleRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    /**
     * The server time is in seconds: 1,500,000,000,000 ms becomes 1,500,000,000. A missing picked
     * time sends 0. The request runs asynchronously and its result is not inspected.
     */
    private fun uploadRemind(){
        val remindData = LearnRemindData()
        remindData.isOpen = 1
        remindData.time = (reminderCalender?.timeInMillis ?: 0L) / 1000
        val req = UserApi.userSetting(UserSettingData(learnRemind = remindData))
        ApiExecutor.executeOnAsync<BaseResult>(req)
    }

    /**
     * Reverses the setup in order: tab listener, EventBus, the pending entry runnable, every
     * observer added in observeViewModel, the Lottie animation and any open reminder dialog.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        MainActivityListener.unregisterTabListener(mainTabListener)
        EventBus.getDefault().unregister(this)
        requireView().findViewById<ConstraintLayout>(R.id.layoutTitleBar).removeCallbacks(enterRunnable)
        StudyHelper.todayStudyTaskLiveData.removeObservers(this)
        studyViewModel.studyBookLiveData.removeObservers(this)
        userViewModel.studyReportData.removeObservers(this)
        studyViewModel.taskCenterDotLiveData.removeObservers(this)
        classViewModel.joinClassResult.removeObservers(this)
        studyViewModel.activityInfo.removeObservers(this)
        recyclerAnim()
        reminderDialog?.dismiss()
    }
}
