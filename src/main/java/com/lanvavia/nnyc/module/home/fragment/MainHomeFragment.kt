/*
 * Runs the home screen of a word-learning app: today's word count, progress through the current
 * book, word-book counters, a seven-day line chart, a task or study-report card, and buttons that
 * start study, change the book, change the plan or share. Data arrives as LiveData from several
 * ViewModels and app-wide singletons, and each observer writes straight into views looked up on
 * rootView. Most triggers end in refreshData, which reloads the index, note record, user info and
 * study report once a config exists. In onCreate, initViewModels must run before
 * observeViewModels. The forever-observers, network receiver and EventBus registration made in
 * onCreate are undone in onDestroy, and guide steps are polled one at a time after the view
 * exists. Share results come back either as an EventBus message matched against a stored
 * transaction tag or through the shared QQ listener.
 */
package com.lanvavia.nnyc.module.home.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.local.prefs.AppPreferences
import com.lanvavia.nnyc.data.remote.result.data.LearnShareData
import com.lanvavia.nnyc.data.remote.result.data.StudyReportData
import com.lanvavia.nnyc.eventbus.WxShareCallbackMessage as ShareCallbackMessage
import com.lanvavia.nnyc.extension.onResult
import android.support.v7.widget.CardView
import com.lanvavia.nnyc.manager.ConfigManager
import com.lanvavia.nnyc.manager.SignInManager
import com.lanvavia.nnyc.manager.TaskManager
import com.lanvavia.nnyc.module.customeword.word.CustomWordActivity
import com.lanvavia.nnyc.module.discover.DiscoverActivity
import com.lanvavia.nnyc.module.home.MainHomeActivity
import com.lanvavia.nnyc.module.home.guide.GuideHelper
import com.lanvavia.nnyc.module.home.guide.GuideHelper.GuideType
import com.lanvavia.nnyc.module.home.popup.HomePopupManager
import com.lanvavia.nnyc.module.selectbook.BookViewModel
import com.lanvavia.nnyc.module.selectbook.MyBookActivity
import com.lanvavia.nnyc.module.topic.StudyWordActivity
import com.lanvavia.nnyc.module.studyreport.StudyReportActivity
import com.lanvavia.nnyc.module.task.TaskInfoActivity
import com.lanvavia.nnyc.module.viewmodel.ShareViewModel
import com.lanvavia.nnyc.module.viewmodel.StudyQuestionViewModel
import com.lanvavia.nnyc.module.viewmodel.UserViewModel
import com.lanvavia.nnyc.module.wordsbook.WordsBookActivity
import com.lanvavia.nnyc.module.wordsbook.WordsBookViewModel
import com.lanvavia.nnyc.module.wordunit.UnitViewModel
import com.lanvavia.nnyc.state.LoadingStateManager.AppState
import com.lanvavia.nnyc.utils.AppInstallUtil
import com.lanvavia.nnyc.utils.DimenUtils
import com.lanvavia.nnyc.utils.NetStatusReceiver
import com.lanvavia.nnyc.utils.NetWorkExtendUtils
import com.lanvavia.nnyc.utils.ShadowDrawable
import com.lanvavia.nnyc.utils.ShareUtil
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.utils.analytics.EventTracker
import com.lanvavia.nnyc.utils.analytics.ShareAnalytics
import com.lanvavia.nnyc.widget.ArcProgressBar
import com.lanvavia.nnyc.widget.ClickBinder as ClickHelper
import com.lanvavia.nnyc.widget.DialogFactory
import com.lanvavia.nnyc.widget.IconTextView
import com.lanvavia.nnyc.widget.LoadingView
import com.lanvavia.nnyc.widget.NNYCToolBar
import com.lanvavia.nnyc.widget.NnycStateView
import com.lanvavia.nnyc.widget.NoPaddingTextView
import com.lanvavia.nnyc.widget.ShareDialog
import com.lanvavia.nnyc.widget.dialog.ChangeStudyPlanDialog
import com.lanvavia.nnyc.widget.dialog.SignInDialog
import com.lanvavia.nnyc.widget.dialog.TaskListDialog
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.renrilin.share.QqShareSdk
import com.renrilin.util.NetworkUtils
import com.renrilin.util.DateTimeUtils as TimeUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedList

/**
 * Relies on BaseMainFragment's onVisible and onInvisible hooks to start and stop the rotating
 * circles and to reload the study report each time the page shows.
 */
class MainHomeFragment : BaseMainFragment() {

    private lateinit var wordsBookViewModel: WordsBookViewModel
    private lateinit var bookViewModel: BookViewModel
    private lateinit var studyQuestionViewModel: StudyQuestionViewModel
    private lateinit var userViewModel: UserViewModel
    private lateinit var unitViewModel: UnitViewModel
    /**
     * Book id from the latest index data, 0 until that data arrives; the custom-word button
     * refuses to open while it is 0, and bookIdObserver compares it as a string to skip reloads
     * for the book already shown.
     */
    private var bookId: Int = 0
    /**
     * Latest plan dialog, kept here so the plan-save observer can dismiss it;
     * ChangePlanClickListener replaces it with a new instance on every click.
     */
    private var changeStudyPlanDialog: ChangeStudyPlanDialog? = null
    private var shareViewModel: ShareViewModel? = null
    private var netStatusReceiver: NetStatusReceiver? = null
    /**
     * Copied from the index data with null turned into 0 and handed to ChangeStudyPlanDialog;
     * todayCount also chooses between the start button and the finished-for-today buttons.
     */
    private var learnedCount: Int = 0
    private var todayCount: Int = 0
    /**
     * Pull-header animation, loaded on the first downward drag and then reused; below full header
     * height its frames are picked one by one by drag offset.
     */
    private var animationDrawable: AnimationDrawable? = null
    /**
     * Two endless rotations created in onCreateView, started in onVisible and cancelled in
     * onInvisible.
     */
    private var circleBgAnimator: ObjectAnimator? = null
    private var circleFgAnimator: ObjectAnimator? = null

    /**
     * Single listener instances whose settings each index result updates before binding, so a
     * click always uses the latest book id and mode.
     */
    private var retryListener: RetryClickListener = RetryClickListener()
    private var bookClickListener: BookClickListener = BookClickListener()
    private var changePlanListener: ChangePlanClickListener = ChangePlanClickListener()
    /**
     * Full drawable opacity, used to scale the pull-header fade in RefreshHeaderListener.
     */
    private val maxAlpha = 255
    /**
     * Chart item dates are multiplied by this before formatting, so they are treated as seconds
     * and turned into milliseconds.
     */
    private val timeUnitMillis = 1000L
    /**
     * One formatter, month then day with two digits each, used both for the chart keys built from
     * data and for the seven fallback dates, so both key sets share one form.
     */
    private val dateFormat = SimpleDateFormat("MM.dd")
    /**
     * Inflated layout through which every view lookup goes; lookups are null-safe, so observers
     * that fire before onCreateView change nothing.
     */
    private var rootView: View? = null
    /**
     * Last value from TaskManager's task status, null until the first emission, in which case
     * showSignInDialog does nothing.
     */
    private var signInStatus: Boolean? = null
    /**
     * Guide steps still to show, consumed with poll by showNextGuideStep; once it is empty the
     * popup manager is allowed to show its queued dialogs.
     */
    val guideQueue: LinkedList<GuideType> = LinkedList()
    /**
     * Transaction tag of the WeChat share being waited for, set from outside through setShareTag;
     * wechatShareCallback ignores messages with any other tag.
     */
    private var pendingShareTag: String = ""

    /**
     * One QQ listener handed both to the host activity in onCreate and to the QQ share in
     * ShareCallback, so results from either path reach QqLoginListener.
     */
    val qqListener: IUiListener = QqLoginListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // initViewModels must come before observeViewModels, because the latter reads the lateinit
        // ViewModels and would throw if they were not yet assigned.
        initViewModels()
        observeViewModels()
        registerNetReceiver()
        initGuideQueue()
        // Events arrive from onCreate until onDestroy, where the unregister happens.
        EventBus.getDefault().register(this)

        // The host is cast to MainHomeActivity, so any other host activity makes this throw a
        // ClassCastException.
        activity?.let { (it as MainHomeActivity).setShareListener(qqListener) }
    }

    /**
     * Fixed order of the guide: the book button, then the change-plan button, then the study
     * career area.
     */
    private fun initGuideQueue() {
        guideQueue.add(GuideType.TITLE_MY_BOOK)
        guideQueue.add(GuideType.VIEW_CHANGE_PLAN)
        guideQueue.add(GuideType.LAYOUT_STUDY_CAREER)
    }

    /**
     * Reloads all data on any connectivity broadcast, without checking whether the network came up
     * or went down.
     */
    private fun registerNetReceiver() {
        val filter = IntentFilter()
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        netStatusReceiver = NetStatusReceiver()
        netStatusReceiver?.setNetworkStateListener(object : NetStatusReceiver.NetworkStateListener {
            override fun onNetworkStateChanged(networkState: NetWorkExtendUtils.NetworkState) {
                refreshData()
            }
        })
        activity?.registerReceiver(netStatusReceiver, filter)
    }

    /**
     * Counterpart of registerNetReceiver, called from onDestroy.
     */
    private fun unregisterNetReceiver() {
        netStatusReceiver?.let {
            activity?.unregisterReceiver(it)
        }
    }

    /**
     * These observers are attached with observeForever and keep firing while the fragment is
     * hidden, so each one reloads only while isVisible is true.
     */
    private val refreshObserver: Observer<Pair<String, String>> = Observer { it ->
        it?.let {
            if (isVisible) {
                refreshData()
            }
        }
    }

    /**
     * Reloads only when the incoming id differs from the one shown; with bookId 12, an incoming
     * "12" is skipped and "15" reloads.
     */
    private val bookIdObserver: Observer<String> = Observer {
        it?.let {
            if (it != bookId.toString() && isVisible) {
                refreshData()
            }
        }
    }

    /**
     * Null and empty update strings are ignored.
     */
    private val nonEmptyStringObserver: Observer<String> = Observer {
        if (isVisible && !it.isNullOrEmpty()) {
            refreshData()
        }
    }

    /**
     * true spins the loading view; false stops it and reloads, so the screen shows whatever
     * resources were just loaded.
     */
    private val loadingObserver: Observer<Boolean> = Observer {
        it?.let {
            if (it) {
                rootView?.findViewById<LoadingView?>(R.id.loadingView)?.startRotate()
            } else {
                rootView?.findViewById<LoadingView?>(R.id.loadingView)?.stopRotate()
                refreshData()
            }
        }
    }

    /**
     * Only records the status; showSignInDialog reads it the next time the fragment becomes
     * visible.
     */
    private val signInObserver: Observer<Boolean> = Observer {
        setSignInStatus(it)
    }

    fun setSignInStatus(isSignIn: Boolean?) {
        signInStatus = isSignIn
    }

    /**
     * The five AppState and TaskManager sources are observed forever through the stored observer
     * fields, so onDestroy can remove those exact instances; every other source uses this fragment
     * as lifecycle owner and is released by LiveData itself.
     */
    private fun observeViewModels() {
        TaskManager.instance.taskStatus.observeForever(signInObserver)
        AppState.instance.studyUpdate.observeForever(refreshObserver)
        AppState.instance.bookChange.observeForever(bookIdObserver)
        AppState.instance.dataUpdate.observeForever(nonEmptyStringObserver)
        AppState.instance.resourceLoading.observeForever(loadingObserver)

        //打卡
        SignInManager.instance.signInLoaded.observe(this, Observer { taskInfo ->
            taskInfo?.let {
                // After sign-in data loads, this updates both tag texts, queues a sign-in dialog
                // at most once per book and date while today is unsigned, and shows popups when
                // the guide is already done.
                it.onResult {
                    val signInConfig = SignInManager.instance.signConfig
                    // The server time from the sign config is the key that marks the dialog as
                    // already queued; without a config the device time in milliseconds is used
                    // instead.
                    val signInDate = signInConfig?.serveTime ?: Date().time.toString()
                    SignInManager.instance.getTodaySignStatus()?.let { signInData ->

                        //弹出签到提示框
                        val isSignIn = signInData.status
                        val tagText = if (isSignIn) getString(R.string.onSignIn) else getString(R.string.unSignIn)
                        rootView?.findViewById<TextView?>(R.id.taskLongTagTextView)?.text = tagText
                        rootView?.findViewById<TextView?>(R.id.taskTagTextView)?.text = tagText

                        // This local bookId is the stored string id and shadows the field. The
                        // dialog is queued only when an id is stored, the saved date for it
                        // differs from signInDate and today is unsigned; saving signInDate right
                        // away stops a second queueing for the same date.
                        val bookId = AppPreferences.getBookId()
                        //处理尚未显示过改变打卡日期的弹框
                        if (bookId != "" && AppPreferences.getSignDate(bookId) != signInDate && !isSignIn) {
                            activity?.let { context ->
                                val msg = getString(R.string.stringSignCount,
                                        SignInManager.instance.getSignDayCount().toString())
                                val signInDialog = SignInDialog(context, msg, signInData.score, userViewModel)
                                // The dialog is only added here; HomePopupManager.show decides
                                // when it appears, which is after the guide has finished.
                                HomePopupManager.add(signInDialog)
                                AppPreferences.saveSignDate(bookId, signInDate)
                            }
                        }
                    }

                    //显示引导弹框
                    if (guideQueue.size == 0 ) {
                        // With the guide already drained the popups show here; otherwise the else
                        // branch of showNextGuideStep shows them once the last step ends. A
                        // finishing activity gets no popups.
                        activity?.let {
                            if (!it.isFinishing) HomePopupManager.show()
                        }
                    }
                }
            }
        })

        // A null or empty report swaps in the long task card, as updateStudyReport decides.
        userViewModel.studyReportData.observe(this, Observer { shareInfo ->
            updateStudyReport(shareInfo)
        })

        // Result of saving a study plan: show a toast, close the plan dialog if it is still open,
        // then reload so the new plan shows on the card.
        bookViewModel.flagLiveData.observe(this, Observer { isSaveSuccess ->
            isSaveSuccess?.let {
                val saveResult = if (it) {
                    getString(R.string.saveBookPlanSuccess)
                } else {
                    getString(R.string.saveBookPlanFailure)
                }
                ToastUtils.show(saveResult)
                changeStudyPlanDialog?.let {planDialog ->
                    if (planDialog.isShowing) {
                        planDialog.dismiss()
                    }
                }
                refreshData()
            }
        })

        // A failed book or word-book load ends the pull-to-refresh, fills every field with
        // placeholders and hides the loader.
        bookViewModel.messageLiveData.observe(this, Observer { errorInfo ->
            ToastUtils.show(errorInfo)
            rootView?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishRefresh()
            showDataError()
            hideLoading()
        })

        wordsBookViewModel.errorMessage.observe(this, Observer { errorInfo ->
            ToastUtils.show(errorInfo)
            rootView?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishRefresh()
            showDataError()
            hideLoading()
        })

        // Any emission means the questions are ready, so the loader is hidden and the study screen
        // opens.
        studyQuestionViewModel.downloadingLiveData.observe(this, Observer {
            //开始答题
            hideLoading()
            activity?.let {
                it.startActivity(Intent(it, StudyWordActivity::class.java))
            }
        })

        wordsBookViewModel.loadingFinished.observe(this, Observer {
            hideLoading()
        })

        // Index data drives the top card: it fills the counts with null turned into 0, stores
        // bookId and the counts for later clicks, and decides which buttons show.
        wordsBookViewModel.noteIndex.observe(this, Observer { indexData ->
            indexData?.let {
                rootView?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishRefresh()

                val allCount = it.totalCount ?: 0
                val nodeCount = it.finishedCount ?: 0
                bookId = it.bookId ?: 0
                learnedCount = it.learnedCount ?: 0
                todayCount = it.todayCount ?: 0

                rootView?.findViewById<TextView?>(R.id.mainTitleTextView)?.text = it.bookName
                rootView?.findViewById<NoPaddingTextView?>(R.id.awaitLearningNumberTextView)?.text = it.todayCount.toString()


                // Progress is the finished share of the total in percent, so 30 of 120 gives 25; a
                // total of 0 gives 0 instead of dividing by zero.
                rootView?.findViewById<ArcProgressBar?>(R.id.studyProgressBar)?.setProgress(if (allCount > 0) nodeCount.toFloat() / allCount * 100 else 0f)

                rootView?.findViewById<IconTextView?>(R.id.changePlanButton)?.text = String.format(getString(R.string.remainingDays), it.remainingDays.toString())

                // With reviews pending the line shows the review count; otherwise it shows
                // finished over total, such as "30/120".
                if (it.reviewCount?.run { this > 0 } == true) {
                    rootView?.findViewById<TextView?>(R.id.studyProgressNumberTextView)?.text = String.format(getString(R.string.needReviewSomeWord), it.reviewCount)
                } else {
                    rootView?.findViewById<TextView?>(R.id.studyProgressNumberTextView)?.text = "${it.finishedCount}/${it.totalCount}"
                }

                retryListener.setSortType(it.bookId.toString())

                // Nothing is left for today. A finished book turns the right button into a book
                // change; otherwise it starts another round with includeAll false. The start
                // button hides and the share and right buttons show.
                if (todayCount <= 0) {
                    if (it.finishedCount == it.totalCount) {
                        rootView?.findViewById<TextView?>(R.id.rightButton)?.text = getString(R.string.changeBook)
                        ClickHelper.bindClick(rootView?.findViewById<LinearLayout?>(R.id.rightButtonLayout), bookClickListener)
                    } else {
                        rootView?.findViewById<TextView?>(R.id.rightButton)?.text = getString(R.string.reciteAgain)
                        retryListener.setIncludeAll(false)
                        ClickHelper.bindClick(rootView?.findViewById<LinearLayout?>(R.id.rightButtonLayout), retryListener)
                    }

                    rootView?.findViewById<LinearLayout?>(R.id.startButtonLayout)?.visibility = View.INVISIBLE
                    rootView?.findViewById<LinearLayout?>(R.id.rightButtonLayout)?.visibility = View.VISIBLE
                    rootView?.findViewById<LinearLayout?>(R.id.leftButtonLayout)?.visibility = View.VISIBLE

                    // The share button only fetches share info; the shareInfo observer opens the
                    // share dialog once it arrives.
                    ClickHelper.bindClick(rootView?.findViewById<LinearLayout?>(R.id.leftButtonLayout),
                            object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    shareViewModel?.fetchShareInfo()
                                    ShareAnalytics().trackEvent(ShareAnalytics.eventShare)
                                }
                            }
                    )
                    // Pushes the two figures sideways by the same dimension in opposite
                    // directions.
                    rootView?.findViewById<ImageView?>(R.id.leftPeopleImageView)?.translationX = -DimenUtils.getDimension(R.dimen.mainHomePeople)
                    rootView?.findViewById<ImageView?>(R.id.rightPeopleImageView)?.translationX = DimenUtils.getDimension(R.dimen.mainHomePeople)

                } else {
                    // Words remain for today, so only the start button shows, and it launches
                    // study with includeAll true.
                    rootView?.findViewById<LinearLayout?>(R.id.startButtonLayout)?.visibility = View.VISIBLE
                    rootView?.findViewById<LinearLayout?>(R.id.rightButtonLayout)?.visibility = View.INVISIBLE
                    rootView?.findViewById<LinearLayout?>(R.id.leftButtonLayout)?.visibility = View.INVISIBLE
                    retryListener.setIncludeAll(true)
                    ClickHelper.bindClick(rootView?.findViewById<LinearLayout?>(R.id.startButtonLayout), retryListener)
                }

                // Passes the words not yet finished, such as 120 - 30 = 90.
                changePlanListener.setPlanDays(allCount - nodeCount)
                ClickHelper.bindClick(rootView?.findViewById<IconTextView?>(R.id.changePlanButton), changePlanListener)
            }
        })

        // Word-book counters, with null shown as 0.
        wordsBookViewModel.noteRecord.observe(this, Observer { info ->
            info?.let {
                rootView?.findViewById<TextView?>(R.id.wordBookLearnedWordNumberText)?.text = (it.learnedCount ?: 0).toString()
                rootView?.findViewById<TextView?>(R.id.wordBookCollectionWordNumberText)?.text = (it.collectionCount ?: 0).toString()
                rootView?.findViewById<TextView?>(R.id.wordBookWrongWordNumberText)?.text = (it.wrongCount ?: 0).toString()
            }
        })

        // Reloads the study report on a task status result, but only while the fragment is added
        // to an activity.
        TaskManager.instance.taskStatus.observe(this, Observer {
            it?.let {
                it.onResult {
                    if (isAdded) {
                      userViewModel.getUserStudyReport()
                    }
                }
            }
        })

        // Builds an insertion-ordered map from date to count. Dates in seconds become month.day
        // keys, so two items on the same day leave only the later count, and items without a date
        // are skipped.
        wordsBookViewModel.indexDataList.observe(this, Observer { dataList ->
            if (dataList != null) {
                val chartMap = LinkedHashMap<String, Int>()
                dataList.forEach { item ->
                    val date = item.date
                    date?.let {
                        val calendar = TimeUtils.millis2Date(date * timeUnitMillis)
                        val dateStr = dateFormat.format(calendar)

                        chartMap[dateStr] = item.num!!
                    }
                }

                // fillChartMap can turn the empty label back on when every count is zero.
                rootView?.findViewById<TextView?>(R.id.chartEmptyTextView)?.visibility = View.GONE
                setupChart(rootView?.findViewById<LineChart?>(R.id.wordsBookFragmentLineChart)!!, fillChartMap(chartMap))
            } else {
                rootView?.findViewById<TextView?>(R.id.chartEmptyTextView)?.visibility = View.VISIBLE
                setupChart(rootView?.findViewById<LineChart?>(R.id.wordsBookFragmentLineChart)!!, fillChartMap(null))
            }
        })

        // shareViewModel is fetched here rather than in initViewModels, just before its shareInfo
        // is observed.
        shareViewModel = ViewModelProviders.of(this).get(ShareViewModel::class.java)
        shareViewModel?.shareInfo?.observe(this, Observer { shareInfo ->
            if (activity != null) {
                showShareDialog(getString(R.string.app_name), shareInfo)
            }
        })

        // A newly loaded config is what lets refreshData do anything, so the fragment reloads as
        // soon as it arrives.
        ConfigManager.instance.configLiveData.observe(this, Observer {
            it?.let {
                refreshData()
            }
        })

        //刷新失败显示错误
        userViewModel.errorMessage.observe(this, Observer {
            // A failed user load ends the refresh and shows placeholders everywhere.
            rootView?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishRefresh()
            showDataError()
        })

        //通知任务长数据更新
        userViewModel.taskLongUpdate.observe(this, Observer {
            // A task update only switches the screen to the long task card.
            showTaskLongLayout()
        })
    }

    /**
     * Hides the report and task cards, then shows the long task card with a shadowed tag and the
     * "finished of total" task progress. The tag gets a software layer before its ShadowDrawable
     * background, as the buttons in onCreateView do.
     */
    private fun showTaskLongLayout() {
        rootView?.findViewById<ConstraintLayout?>(R.id.studyReportLayout)?.visibility = View.GONE
        rootView?.findViewById<ConstraintLayout?>(R.id.studyTaskLayout)?.visibility = View.GONE
        rootView?.findViewById<ConstraintLayout?>(R.id.taskLongLayout)?.visibility = View.VISIBLE
        rootView?.findViewById<TextView?>(R.id.taskLongTagTextView)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        rootView?.findViewById<TextView?>(R.id.taskLongTagTextView)?.let {
            it.background = ShadowDrawable(activity,
                    activity?.resources?.getDrawable(R.drawable.selecter_button_main_start),
                    activity?.resources?.getDimension(R.dimen.mainSignInTagRadius) ?: 0f,
                    10f,
                    10f,
                    resources.displayMetrics.density,
                    R.color.mainSignInTagShadowStartColor,
                    R.color.mainSignInTagShadowMidColor,
                    R.color.design_fab_shadow_end_color)
        }
        rootView?.findViewById<TextView?>(R.id.taskLongContentTextView)?.text = StringBuilder().append(getString(R.string.stringLongTaskFinishProgress)).append(" ").append(buildTaskProgressText()).toString()
    }

    /**
     * Counts a task as finished when its status is anything but "0"; five tasks with two at "0"
     * pass "3" and "5" to the format string.
     */
    private fun buildTaskProgressText(): CharSequence {
        val tasks = TaskManager.instance.tasks
        val finishTasks = tasks.filter { it.status != "0" }

        return getString(
                R.string.stringTaskFinishProgress,
                finishTasks.size.toString(),
                tasks.size.toString())
    }

    /**
     * Shows the report and task cards with title, task progress and level, and makes the report
     * card open the report screen.
     */
    private fun updateStudyReport(data: StudyReportData.LearnReport?) {
        if (data == null || data.isEmpty()) {
            showTaskLongLayout()
            return
        }
        rootView?.findViewById<ConstraintLayout?>(R.id.studyReportLayout)?.visibility = View.VISIBLE
        rootView?.findViewById<ConstraintLayout?>(R.id.studyTaskLayout)?.visibility = View.VISIBLE
        rootView?.findViewById<ConstraintLayout?>(R.id.taskLongLayout)?.visibility = View.GONE
        rootView?.findViewById<TextView?>(R.id.reportTitleTextView)?.text = data.title
        rootView?.findViewById<TextView?>(R.id.taskContentTextView)?.text = buildTaskProgressText()
        rootView?.findViewById<TextView?>(R.id.reportContentTextView)?.text = getString(R.string.todayStudyReportLevel, data.level)

        ClickHelper.bindClick(rootView?.findViewById<ConstraintLayout?>(R.id.studyReportLayout), object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.let {
                    it.startActivity(Intent(it, StudyReportActivity::class.java))
                }
            }
        })
    }

    /**
     * Returns the given values, or the last seven days mapped to zero when the values hold nothing but zeros
     *
     * @param dateAndValues date and values for every date in last seven days
     * @return the given map, or the last seven days' dates mapped to zero
     */
    private fun fillChartMap(dateAndValues: MutableMap<String, Int>?): Map<String, Int> {
        // mutableMapOf keeps insertion order, so the fallback runs from today back six days, and
        // setupChart later reverses it to oldest first.
        val orderedResults = mutableMapOf<String, Int>()

        val lastSevenDays = getRecentDates(7, dateFormat)

        lastSevenDays.forEach { date ->
            orderedResults[date] = 0
        }

        // The values count as empty when each given value is among the fallback's values, which
        // are all 0; {a=0, b=0} is empty and {a=0, b=3} is not. An empty or null map is empty too.
        val isEmpty = dateAndValues?.run {
            orderedResults.values.containsAll(this.values)
        } ?: true

        if (isEmpty) {
            rootView?.findViewById<TextView?>(R.id.chartEmptyTextView)?.visibility = View.VISIBLE
        } else {
            //隐藏图表空状态
            rootView?.findViewById<TextView?>(R.id.chartEmptyTextView)?.visibility = View.GONE
            // A map with data is returned unchanged, keeping its own keys and order.
            return dateAndValues!!
        }

        return orderedResults
    }

    /**
     * Formats the dates of the last [lastDays] days, starting with today.
     */
    fun getRecentDates(lastDays: Int, dateFormat: DateFormat): MutableList<String> {
        val recentDates = mutableListOf<String>()
        // Index i formats the date i days back, so the list runs from today to the oldest day.
        for (i in 0 until lastDays) {
            val date = getPastDate(i)
            val dateString = dateFormat.format(date)
            recentDates.add(dateString)
        }
        return recentDates
    }

    /**
     * Call to getPastDate(0) will return today.
     * Call to getPastDate(1) will return yesterday.
     */
    fun getPastDate(numberOfDaysAgo: Int): Date {
        val now = Calendar.getInstance()
        // Calendar is lenient by default, so a day of year at zero or below rolls into the
        // previous year; day 2 minus 3 gives day -1, which becomes the second-to-last day of the
        // previous year.
        now.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR) - numberOfDaysAgo)
        return now.time
    }

    /**
     * Puts placeholder text in every number field, draws a zero chart and shows the long task
     * card; used after errors and as the first state before any data arrives.
     */
    private fun showDataError() {
        rootView?.findViewById<NoPaddingTextView?>(R.id.awaitLearningNumberTextView)?.text = getString(R.string.dataErrDisplay)
        rootView?.findViewById<TextView?>(R.id.studyProgressNumberTextView)?.text = getString(R.string.dataErrDisplay) + "/" + getString(R.string.dataErrDisplay)
        rootView?.findViewById<TextView?>(R.id.remainingDaysNumberTextView)?.text = getString(R.string.dataErrDisplay)
        rootView?.findViewById<TextView?>(R.id.wordBookLearnedWordNumberText)?.text = getString(R.string.dataErrDisplay)
        rootView?.findViewById<TextView?>(R.id.wordBookCollectionWordNumberText)?.text = getString(R.string.dataErrDisplay)
        rootView?.findViewById<TextView?>(R.id.wordBookWrongWordNumberText)?.text = getString(R.string.dataErrDisplay)
        rootView?.findViewById<TextView?>(R.id.mainTitleTextView)?.text = getString(R.string.dataErrDisplay)

        setupChart(rootView?.findViewById<LineChart?>(R.id.wordsBookFragmentLineChart)!!, fillChartMap(null))

        showTaskLongLayout()
    }

    /**
     * Does nothing until a config exists; configLiveData calls this again once one loads. The
     * loader is shown first, then all four loads start.
     */
    private fun refreshData() {
        if (ConfigManager.instance.currentConfig != null) {
            showLoading(getString(R.string.loadingRes))
            wordsBookViewModel.loadMainIndexInfo()
            wordsBookViewModel.fetchNoteRecord()
            userViewModel.getUserInfo()
            userViewModel.getUserStudyReport()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_main_home, container, false)
        rootView?.findViewById<NestedScrollView?>(R.id.studyInfoScrollView)?.maxScrollAmount
        // Each scroll recomputes the toolbar alpha; the call after initClickListeners sets it once
        // for the starting position.
        rootView?.findViewById<NestedScrollView?>(R.id.studyInfoScrollView)?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { view: NestedScrollView?, _: Int, _: Int, _: Int, _: Int ->
                view?.let { updateToolbarAlpha(view) }
        })
        initIconClicks()

        initClickListeners()

        rootView?.findViewById<NestedScrollView?>(R.id.studyInfoScrollView)?.let { updateToolbarAlpha(it) }

        (rootView as NnycStateView).state = NnycStateView.State.SUCCESS
        // Fields start out as placeholders until the first index and record data arrive.
        showDataError()
        // Each button gets a software layer and then a ShadowDrawable background built by
        // setButtonBackground.
        rootView?.findViewById<LinearLayout?>(R.id.startButtonLayout)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        rootView?.findViewById<LinearLayout?>(R.id.startButtonLayout)?.let { view: LinearLayout ->
            setButtonBackground(view, R.drawable.selecter_button_main_start,
                    R.color.design_fab_shadow_start_color, R.color.design_fab_shadow_mid_color, R.dimen.test)
        }

        rootView?.findViewById<LinearLayout?>(R.id.leftButtonLayout)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        rootView?.findViewById<LinearLayout?>(R.id.leftButtonLayout)?.let { view: LinearLayout ->
            setButtonBackground(view, R.drawable.selecter_button_main_start,
                    R.color.design_fab_shadow_start_color, R.color.design_fab_shadow_mid_color, R.dimen.mainLeftButtonBg)
        }

        rootView?.findViewById<LinearLayout?>(R.id.rightButtonLayout)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        rootView?.findViewById<LinearLayout?>(R.id.rightButtonLayout)?.let { view: LinearLayout ->
            setButtonBackground(view, R.drawable.drawable_main_right_button,
                    R.color.design_fab_shadow_end_color, R.color.design_fab_shadow_end_color, R.dimen.mainLeftButtonBg)
        }

        rootView?.findViewById<ImageView?>(R.id.circleBgImageView)?.let {
            // The back circle turns clockwise once every 30 seconds and never stops; the front
            // circle below turns the other way at the same speed.
            circleBgAnimator = ObjectAnimator.ofFloat(it, "rotation", 0f, 360f)
            circleBgAnimator?.duration = 30000
            circleBgAnimator?.interpolator = LinearInterpolator()
            circleBgAnimator?.repeatCount = ValueAnimator.INFINITE
        }

        rootView?.findViewById<ImageView?>(R.id.circleFgImageView)?.let {
            circleFgAnimator = ObjectAnimator.ofFloat(it, "rotation", 360f, 0f)
            circleFgAnimator?.duration = 30000
            circleFgAnimator?.interpolator = LinearInterpolator()
            circleFgAnimator?.repeatCount = ValueAnimator.INFINITE
        }

        // Works only with a loaded book: it opens the custom word screen, hides the hint and
        // stores state 2 so the hint stays hidden afterwards.
        ClickHelper.bindClick(rootView?.findViewById<ImageView?>(R.id.customWordImageView),
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (bookId != 0) {
                        CustomWordActivity.launch(this@MainHomeFragment.context, bookId.toString())
                        rootView?.findViewById<TextView?>(R.id.customWordTextView)?.visibility = View.GONE
                        val result = AppPreferences.getCustomWordGuide()
                        result.state = 2
                        AppPreferences.saveCustomWordGuide(result)
                    } else {
                        ToastUtils.show(R.string.bookError)
                    }
                }
            }
        )

        // Hint state from preferences: 0 shows the guide text, 1 shows the stored info through the
        // guideInfo format, 2 hides it, and any other value leaves the layout as inflated.
        val resultType = AppPreferences.getCustomWordGuide().state

        if (resultType == 0) {
            rootView?.findViewById<TextView?>(R.id.customWordTextView)?.text = getString(R.string.guide)
            rootView?.findViewById<TextView?>(R.id.customWordTextView)?.visibility = View.VISIBLE
        } else if (resultType == 1) {
            rootView?.findViewById<TextView?>(R.id.customWordTextView)?.text = String.format(getString(R.string.guideInfo), AppPreferences.getCustomWordGuide().info)
            rootView?.findViewById<TextView?>(R.id.customWordTextView)?.visibility = View.VISIBLE
        } else if(resultType == 2) {
            rootView?.findViewById<TextView?>(R.id.customWordTextView)?.visibility = View.GONE
        }

        rootView?.findViewById<TextView?>(R.id.customWordTextView)?.setOnClickListener(DismissClickListener)

        return rootView
    }

    /**
     * Wraps the drawable in a ShadowDrawable whose corner radius comes from the radius dimension,
     * or 0 without an activity, with the given start and mid shadow colours and a fixed end
     * colour.
     */
    private fun setButtonBackground(view: LinearLayout, drawableRes: Int, startColor: Int, midColor: Int, radius: Int) {
        view.background = ShadowDrawable(activity,
                activity?.resources?.getDrawable(drawableRes),
                activity?.resources?.getDimension(radius) ?: 0f,
                10f,
                10f,
                resources.displayMetrics.density,
                startColor,
                midColor,
                R.color.design_fab_shadow_end_color)
    }

    /**
     * Waits 500 ms before the first guide step, so the views whose on-screen rectangles the guide
     * reads have been laid out.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        rootView?.findViewById<ConstraintLayout?>(R.id.mainInfoLayout)?.postDelayed({
            showNextGuideStep()
        }, 500)
    }

    /**
     * Shows one guide step around its target's visible rectangle. GuideHelper's callback calls
     * this method again, chaining the steps until poll returns null, and then the queued popups
     * show. Without the guide frame nothing happens and the queue stays as it is.
     */
    private fun showNextGuideStep() {
        val frame = rootView?.findViewById<FrameLayout?>(R.id.unicursalGuideFrameLayout)

        frame?.let {
            when (guideQueue.poll()) {
                GuideType.TITLE_MY_BOOK -> {
                    val selectRect = Rect()
                    rootView?.findViewById<ImageView?>(R.id.wordBookImageView)?.getGlobalVisibleRect(selectRect)
                    GuideHelper.showMainBookButtonGuide(it, selectRect) {
                        showNextGuideStep()
                    }
                }

                GuideType.VIEW_CHANGE_PLAN -> {
                    val selectRect = Rect()
                    rootView?.findViewById<IconTextView?>(R.id.changePlanButton)?.getGlobalVisibleRect(selectRect)
                    GuideHelper.showChangePlanGuide(it, selectRect) {
                        showNextGuideStep()
                    }
                }

                GuideType.LAYOUT_STUDY_CAREER -> {
                    val selectRect = Rect()
                    rootView?.findViewById<ConstraintLayout?>(R.id.careerDataLayout)?.getGlobalVisibleRect(selectRect)
                    GuideHelper.showWordBookButtonsGuide(it, selectRect) {
                        showNextGuideStep()
                    }
                }

                else -> {
                    activity?.let {
                        if (!it.isFinishing) HomePopupManager.show()
                    }
                }
            }
        }
    }

    fun initClickListeners() {
        // All three stat cards share one listener, which tells them apart by view id.
        rootView?.findViewById<CardView?>(R.id.wordBookLearnedWordClickView)?.setOnClickListener(statsClickListener)
        rootView?.findViewById<CardView?>(R.id.wordBookCollectionWordClickView)?.setOnClickListener(statsClickListener)
        rootView?.findViewById<CardView?>(R.id.wordBookWrongWordClickView)?.setOnClickListener(statsClickListener)

        activity?. let {
            var typeFace = Typeface.createFromAsset(it.assets, "font/helveticaneue_blackcond.ttf")
            rootView?.findViewById<NoPaddingTextView?>(R.id.awaitLearningNumberTextView)?.typeface = typeFace
        }

        // The header listener animates the pull. The refresh listener reloads when a config exists
        // and otherwise ends the refresh at once, so the header is not left open.
        rootView?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.setOnMultiPurposeListener(RefreshHeaderListener())
        rootView?.findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                if (ConfigManager.instance.currentConfig != null) {
                    refreshData()
                } else {
                    refreshLayout.finishRefresh()
                }
            }
        })

        // The long task card and the task card both open the task screen.
        rootView?.findViewById<ConstraintLayout?>(R.id.taskLongLayout)?.setOnClickListener {
            activity?.let {
                TaskInfoActivity.start(it)
            }
        }

        rootView?.findViewById<ConstraintLayout?>(R.id.studyTaskLayout)?.setOnClickListener {
            activity?.let {
                TaskInfoActivity.start(it)
            }
        }
    }

    /**
     * 根据滚动距离按比例调整顶部toolbar的背景透明度
     */
    private fun updateToolbarAlpha(scrollView: NestedScrollView) {
        // Alpha is the scrolled share of the maximum scroll times 255, clamped to 0..255; scrollY
        // 100 of 400 gives 63, and content that cannot scroll stays at 0.
        val maxScroll = computeMaxScroll(scrollView)
        var alpha = if (maxScroll == 0) 0f else Math.abs(scrollView.scrollY) / maxScroll.toFloat()
        alpha *= 255f
        if (alpha > 255f)
            alpha = 255f
        else if (alpha < 0)
            alpha = 0f

        rootView?.findViewById<NNYCToolBar?>(R.id.mainToolBar)?.background?.alpha = alpha.toInt()
    }

    /**
     * 计算NestedScrollView的最大可滚动高度
     */
    private fun computeMaxScroll(scrollView: NestedScrollView): Int {
        // Maximum scroll is the first child's height minus the view's inner height, never below 0;
        // a child of 1800 in a 1200 view without padding gives 600.
        val bottom = scrollView.getChildAt(0)
        val maxScroll = Math.max(0, bottom.height - (scrollView.height - scrollView.paddingBottom - scrollView.paddingTop))
        return maxScroll
    }

    private fun initIconClicks() {
        rootView?.findViewById<ImageView?>(R.id.userInfoImageView)?.setOnClickListener(iconClickListener)
        rootView?.findViewById<ImageView?>(R.id.wordBookImageView)?.setOnClickListener(iconClickListener)
    }

    private fun initViewModels() {
        // All five ViewModels are scoped to this fragment, so they live as long as it does.
        wordsBookViewModel = ViewModelProviders.of(this).get(WordsBookViewModel::class.java)
        bookViewModel = ViewModelProviders.of(this).get(BookViewModel::class.java)
        studyQuestionViewModel = ViewModelProviders.of(this).get(StudyQuestionViewModel::class.java)
        userViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        unitViewModel = ViewModelProviders.of(this).get(UnitViewModel::class.java)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the word entity status to the collection string once the view exists.
        wordsBookViewModel.setWordEntityStatus(getString(R.string.wordEntityStatusWordsCollection))
    }

    private fun setupChart(chart: LineChart, dateAndValues: Map<String, Int>?) {

        // With a null map the chart is left untouched.
        if ( dateAndValues == null ) return

        val chartEntries = mutableListOf<Entry>()
        val orderedDateValuesAndLabels = mutableMapOf<String, String>()
        // The keys are reversed, so the fallback, built today first, plots oldest to newest from
        // left to right; the reversed keys are also the x-axis labels.
        val dates: List<String> = dateAndValues.keys.toMutableList().reversed()

        if ( dateAndValues.isNotEmpty()) {
            dates.forEachIndexed { index, s ->
                if (dateAndValues.containsKey(s)) {
                    // Maps each position in the reversed list to its count as a string; setupChart
                    // reads these for the points and for the y-axis range.
                    orderedDateValuesAndLabels[index.toString()] = dateAndValues[s]!!.toString()
                }
            }
        }

        (0..6).forEachIndexed { i, _ ->
            val value = orderedDateValuesAndLabels[i.toString()]?.toFloat() ?: 0f
            // Always seven points at x 0 to 6, and any position without a value gets 0.
            chartEntries.add(Entry(i.toFloat(), value))
        }

        chart.apply {
            // The chart is for display only, with touch, drag and scale all turned off.
            setTouchEnabled(false)
            isClickable = false
            setDragEnabled(false)
            setScaleEnabled(false)
        }

        //没有图表详情
        chart.legend.setEnabled(false)
        chart.axisRight.setEnabled(false)
        chart.axisRight.setDrawGridLines(false)

        // x轴显示日期
        val labels = IndexAxisValueFormatter(dates)
        chart.xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        chart.xAxis.setValueFormatter(labels)
        chart.xAxis.setAxisMaximum(6f)
        chart.xAxis.setGridColor(resources.getColor(R.color.colorTransParentLineChart))
        chart.xAxis.setTextColor(resources.getColor(R.color.colorWordBookTitleText))
        chart.xAxis.setAxisMinimum(0f)
        chart.xAxis.setDrawGridLines(false)

        // 隐藏y轴的值
        chart.axisLeft.setEnabled(false)

        // 增加y轴的值
        if (orderedDateValuesAndLabels.isNotEmpty()) {
            val datas = arrayListOf<Int>()

            orderedDateValuesAndLabels.onEach {
                datas.add(Integer.parseInt(it.value))
            }

            // The top of the y axis is 1.2 times the largest count, so 50 gives 60.
            chart.axisLeft.setAxisMaximum(datas.max()!!.toFloat() * 1.2f)
        }else {
            // With no values the top is 10, so the bottom below becomes -2.
            chart.axisLeft.setAxisMaximum(10f)
        }
        // The bottom sits 20% of the top below zero, so a top of 60 gives -12 and leaves room
        // under the zero line.
        chart.axisLeft.setAxisMinimum(-0.2f * chart.axisLeft.axisMaximum)
        chart.axisLeft.setGridColor(resources.getColor(R.color.colorTransParentLineChart))

        // 设置折线
        var lineDataSet = LineDataSet(chartEntries, "")
        var lineDatas = LineData(lineDataSet)

        lineDataSet.setValueFormatter(IntegerValueFormatter())
        // Fills the area under the line with the gradient drawable.
        lineDataSet.setDrawFilled(true)
        lineDataSet.setFillDrawable(ContextCompat.getDrawable(context!!, R.drawable.shape_gradient_linechart))
        lineDataSet.setValueTextColor(resources.getColor(R.color.colorWordBookTitleText))
        lineDataSet.setColor(resources.getColor(R.color.colorPrimaryLine))
        lineDataSet.setFormLineWidth(0f)
        lineDataSet.setDrawCircleHole(false)

        chart.data = lineDatas

        //图标描述
        val description = Description()
        // An empty description text hides the chart's default description label.
        description.text = ""
        chart.description = description

        chart.invalidate()
    }

    override fun onVisible() {
        // Both circles start turning, any popup tasks are offered, and the study report is
        // reloaded each time the page shows.
        circleBgAnimator?.start()
        circleFgAnimator?.start()

        showSignInDialog()
        userViewModel.getUserStudyReport()
    }

    private fun showSignInDialog() {
        // Shows the popup task list when the stored status passes onResult and TaskManager has
        // popup tasks; while the status is still null, nothing happens.
        signInStatus?.onResult {
            val tasks = TaskManager.instance.popupTasks

            if (tasks.isNotEmpty()) {
                activity?.let {
                    val dialog = TaskListDialog(it, tasks)
                    dialog.show()
                }
            }
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        // Cancelling stops the endless rotations while the page is hidden; onVisible starts them
        // again.
        circleBgAnimator?.cancel()
        circleFgAnimator?.cancel()
    }

    private fun showShareDialog(shareTitle: String,
                                shareInfo: LearnShareData.ShareInfo?) {

        // The dialog only collects the user's choice; ShareCallback, built with the title and
        // description, does the actual sharing.
        val shareDialog = DialogFactory.createShareDialog(activity)
        val shareDes = resources.getString(R.string.shareStudyDes)
        shareDialog.shareListener = ShareCallback(shareTitle, shareDes, shareInfo)
        shareDialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes exactly the five forever-observers added in observeViewModels; one left in place
        // would keep this fragment reachable from its singleton.
        TaskManager.instance.taskStatus.removeObserver(signInObserver)
        AppState.instance.dataUpdate.removeObserver(nonEmptyStringObserver)
        AppState.instance.bookChange.removeObserver(bookIdObserver)
        AppState.instance.resourceLoading.removeObserver(loadingObserver)
        AppState.instance.studyUpdate.removeObserver(refreshObserver)
        unregisterNetReceiver()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread. Only messages whose transaction equals pendingShareTag count.
     * Success completes the "clockSharing" task with source "wechat" and logs success; a failure
     * whose text equals the refusal string logs a cancel, and any other failure logs a fail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun wechatShareCallback(message: ShareCallbackMessage) {
        if (pendingShareTag == message.transaction) {
            with(ShareAnalytics()) {
                if (message.isSuccess) {
                    userViewModel.completeTask("clockSharing", UserViewModel.ClockSharingSource("wechat"))
                    //统计微信分享成功
                    recordShareResult(message, this, ShareAnalytics.resultSuccess)
                }else {
                    if (message.message == getString(R.string.refuseWechatLoginText)) {
                        recordShareResult(message, this, ShareAnalytics.resultCancel)
                    }else {
                        recordShareResult(message, this, ShareAnalytics.resultFail)
                    }
                }
            }
        }
    }

    @Throws(JSONException::class)
    private fun recordShareResult(message: ShareCallbackMessage, analytics: ShareAnalytics, status: String) {
        // Sends channel, event and result together as one parameter map.
        val arg = mutableMapOf<String, String>()
        arg[ShareAnalytics.keyChannel] = ShareAnalytics.channelWechat
        arg[ShareAnalytics.keyEvent] = ShareAnalytics.eventShare
        arg[ShareAnalytics.keyResult] = status
        analytics.trackParams(arg)
    }

    /**
     * Animates the custom pull header: fade and frame follow the drag offset until full height,
     * then the animation plays until the refresh finishes.
     */
    inner class RefreshHeaderListener : com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener() {
        override fun onHeaderMoving(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshHeader, isDragging: Boolean, percent: Float, offset: Int, headerHeight: Int, maxDragHeight: Int) {
            // Scaling by 255 over headerHeight and dividing by 255 again leaves alpha equal to
            // offset over headerHeight, so 50 of 200 gives 0.25.
            val percentReciteCount = (maxAlpha.toFloat() / headerHeight)

            rootView?.findViewById<ImageView?>(R.id.discoverRefreshImageView)?.alpha = 1f * offset * percentReciteCount / maxAlpha
            rootView?.findViewById<TextView?>(R.id.discoverRefreshTextView)?.alpha = 1f * offset * percentReciteCount / maxAlpha
            if (isDragging) {
                if (offset <= 0) {
                    rootView?.findViewById<Group?>(R.id.refreshGroup)?.visibility = View.GONE
                } else {
                    rootView?.findViewById<Group?>(R.id.refreshGroup)?.visibility = View.VISIBLE
                    if (animationDrawable == null) {
                        animationDrawable = resources.getDrawable(R.drawable.animation_refresh) as AnimationDrawable
                    }
                    // At or past full header height the whole animation runs and the text asks the
                    // user to release.
                    if (offset >= headerHeight) {
                        rootView?.findViewById<ImageView?>(R.id.discoverRefreshImageView)?.background = animationDrawable
                        animationDrawable?.start()
                        rootView?.findViewById<TextView?>(R.id.discoverRefreshTextView)?.text = getString(R.string.releaseToRefresh)
                    } else {
                        animationDrawable?.stop()
                        if (animationDrawable?.numberOfFrames ?: 0 > 0) {
                            // Below full height the frame is floor((frames - 1) / headerHeight *
                            // offset); 10 frames, a height of 200 and an offset of 100 give
                            // floor(4.5) = 4, and an offset below the height keeps the index under
                            // the last frame.
                            val index = Math.floor(((animationDrawable?.numberOfFrames!! - 1).toFloat() / headerHeight).toDouble() * offset).toInt()
                            rootView?.findViewById<ImageView?>(R.id.discoverRefreshImageView)?.background = animationDrawable?.getFrame(index)
                        }
                        rootView?.findViewById<TextView?>(R.id.discoverRefreshTextView)?.text = getString(R.string.dragToRefresh)
                    }
                }
            }
        }

        override fun onStateChanged(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout, oldState: RefreshState, newState: RefreshState) {
            super.onStateChanged(refreshLayout, oldState, newState)

            // A finishing state stops the animation and hides the header group; an opening state
            // shows the refreshing text.
            if (newState.isFinishing) {
                animationDrawable?.stop()
                rootView?.findViewById<Group?>(R.id.refreshGroup)?.visibility = View.GONE
            } else if (newState.isOpening) {
                this@MainHomeFragment.rootView?.findViewById<TextView?>(R.id.discoverRefreshTextView)?.text = getString(R.string.refreshingData)
            }
        }
    }

    private val iconClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Tells the two icons apart by comparing the clicked view with lookups on the
            // fragment's view: the user icon opens Discover, and the book icon opens
            // MyBookActivity with the current bookId.
            if (v == this@MainHomeFragment.view?.findViewById<ImageView?>(R.id.userInfoImageView)) {
                //发现
                DiscoverActivity.start(this@MainHomeFragment.context)
            } else if (v == this@MainHomeFragment.view?.findViewById<ImageView?>(R.id.wordBookImageView)) {
                //我的词书
                val intent = Intent()
                intent.setClass(v!!.context, MyBookActivity::class.java)
                intent.putExtra("bookId", bookId)
                v!!.context.startActivity(intent)
            }
        }
    }

    private val statsClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            context?.let {context ->
                when (v?.id) {
                    R.id.wordBookLearnedWordClickView -> {
                        WordsBookActivity.launch(context, bookId.toString(), "learned")
                    }

                    R.id.wordBookCollectionWordClickView -> {
                        WordsBookActivity.launch(context, bookId.toString(), "collect")
                    }

                    R.id.wordBookWrongWordClickView -> {
                        WordsBookActivity.launch(context, bookId.toString(), "wrong")
                    }
                }
            }
        }
    }

    /**
     * Starts a study round when a network is connected, and otherwise shows a network toast. The
     * index observer sets sortType to the book id and sets includeAll to true for today's words or
     * false for another round.
     */
    inner class RetryClickListener : View.OnClickListener {

        private var includeAll = true
        private var sortType = "0"

        override fun onClick(v: View?) {
            if (NetworkUtils.isConnected()) {
                showLoading(getString(R.string.loadingRes))
                studyQuestionViewModel.startStudy(includeAll, sortType)
            } else {
                ToastUtils.show(R.string.errorNetWork)
            }
        }

        fun setIncludeAll(includeAll: Boolean) {
            this.includeAll = includeAll
        }

        fun setSortType(sortType: String) {
            this.sortType = sortType
        }
    }

    /**
     * Opens MyBookActivity with mode 1 and the current bookId, unlike the book icon, which passes
     * no mode.
     */
    inner class BookClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            activity?.let {
                val intent = Intent()
                intent.setClass(it, MyBookActivity::class.java)
                intent.putExtra("mode", 1)
                intent.putExtra("bookId", bookId)
                it.startActivity(intent)
            }
        }
    }

    /**
     * Opens the study plan dialog with the words-left figure set by the index observer and the
     * current counts.
     */
    inner class ChangePlanClickListener : View.OnClickListener {
        private var planDays = 0

        val fragment: MainHomeFragment
            get() = this@MainHomeFragment

        fun setPlanDays(planDays: Int) {
            this.planDays = planDays
        }

        override fun onClick(v: View?) {
            activity?.let {
                // A new dialog is built on every click, so it always carries the counts from the
                // latest index data.
                changeStudyPlanDialog = ChangeStudyPlanDialog(it, bookViewModel, bookId.toString(), planDays, learnedCount, true, todayCount)
            }

            changeStudyPlanDialog?.let {
                val tracker = EventTracker()
                // The same tracker goes to the result callback and records the opening with the
                // book id and the "main-home" source.
                it.resultListener = StudyPlanCallback(tracker, this)
                tracker.track(bookId.toString(), "main-home")
                it.show()
            }
        }
    }

    /**
     * Carries out the share the user picked in the share dialog, using the share info fetched for
     * it.
     */
    inner class ShareCallback(var shareTitle: String, var shareDes: String, private var shareInfo: LearnShareData.ShareInfo?) : ShareDialog.ShareListener {

        val fragment: MainHomeFragment
            get() = this@MainHomeFragment
        override fun shareToWeChat(imagePath: String) {
            // WeChat timeline and WeChat session shares differ only in their action class; both
            // need WeChat installed and otherwise show a toast.
            if (AppInstallUtil.isWeChatInstalled(activity)) {
                activity?.let {
                    val shareUtil = ShareUtil
                    shareUtil.share(it, "wechat", shareInfo, ShareTimelineAction(it, this))
                }
            } else {
                ToastUtils.show(getString(R.string.noInstallWeChat))
            }
        }

        override fun shareToFriend(imagePath: String) {
            if (AppInstallUtil.isWeChatInstalled(activity)) {
                activity?.let {
                    val shareUtil = ShareUtil
                    shareUtil.share(it, "wechat", shareInfo, ShareSessionAction(it, this))
                }
            } else {
                ToastUtils.show(getString(R.string.noInstallWeChat))
            }
        }

        override fun shareToQQ(imagePath: String) {
            //分享到QQ
            if (AppInstallUtil.isQqInstalled(activity)) {
                activity?.let {
                    val shareUtil = ShareUtil
                    // ShareUtil supplies an image path, which is shared through QqShareSdk with
                    // qqListener, so the result reaches QqLoginListener.
                    shareUtil.share(it, "qq", shareInfo) { path ->
                        val qqShareSdk = QqShareSdk("YOUR_QQ_APP_ID", activity)
                        qqShareSdk.shareImage(shareTitle, path, qqListener)
                    }
                }
            } else {
                ToastUtils.show(getString(R.string.noInstallQQ))
            }
        }
    }

    /**
     * Handles QQ share results: completion finishes the "clockSharing" task with source "qq" and
     * logs success, while cancel and error are only logged.
     */
    inner class QqLoginListener : IUiListener {

        private val shareLogger = ShareAnalytics()

        override fun onComplete(o: Any?) {
            userViewModel.completeTask("clockSharing", UserViewModel.ClockSharingSource("qq"))
            shareLogger.trackShareResult(ShareAnalytics.channelQq, ShareAnalytics.resultSuccess)
        }

        override fun onCancel() {
            shareLogger.trackShareResult(ShareAnalytics.channelQq, ShareAnalytics.resultCancel)
        }

        override fun onError(error: UiError?) {
            shareLogger.trackShareResult(ShareAnalytics.channelQq, ShareAnalytics.resultFail)
        }
    }

    companion object {
        /**
         * Keeps the transaction tag of a WeChat share, so only its callback is recorded.
         */
        fun setShareTag(fragment: MainHomeFragment, tag: String?) {
            // A null tag is stored as an empty string.
            fragment.pendingShareTag = tag ?: ""
        }

        /**
         * Returns 0 until the first index data has set the book id.
         */
        fun getBookId(fragment: MainHomeFragment): Int = fragment.bookId
    }
}
