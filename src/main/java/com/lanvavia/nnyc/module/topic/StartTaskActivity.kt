/*
 * Runs the loading screen shown before a word study session. It reads the task type, review id and
 * book id from the intent, builds a view model through an overridable factory, and asks it to load
 * today's study data. The view model drives the screen through live data: each loading stage
 * animates the progress bar, and the end of each stage's animation, together with a validity flag
 * on the view model, triggers the next query. A finished task opens the study page and closes this
 * screen. An empty-data event over EventBus shows a dialog whose only choice sends a share punch
 * request and then finishes.
 */
package com.lanvavia.nnyc.module.topic

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle

import api.ApiExecutor

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.RequestDateProvider
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.local.database.model.StudyTaskModel
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.result.data.SharePunchData
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.eventbus.StudyDataEmptyEvent
import com.lanvavia.nnyc.helper.ProgressViewAnimatorHelper
import com.lanvavia.nnyc.module.study.BaseShareActivity
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.widget.dialog.CommonDialog
import com.renrilin.library.api.json.type.JsonToken

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.android.synthetic.main.layout_start_study_task.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *
 * 开始学习可显示动画阶段
 */
@Route(path = "/study/startStudyWordTask")
open class StartTaskActivity : BaseActivity() {

    /**
     * 默认准备时长是否结束
     */
    var defaultDurationFinish = false

    private lateinit var startTaskViewModel: BaseStartTaskViewModel
    protected lateinit var studyType: StudyTaskType

    protected var reviewId: Long = 0
    protected var bookId: Long = 0

    /**
     * 记录动画对象
     */
    private var animatorList = CopyOnWriteArrayList<ObjectAnimator>()

    private var startPageTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_start_study_task)

        // The matching unregister is in onDestroy, so studyDataEmpty can only fire while this
        // activity exists.
        EventBus.getDefault().register(this)
        studyType = intent.getSerializableExtra("type") as StudyTaskType
        // Both ids fall back to 0 when the intent lacks the extra.
        reviewId = intent.getLongExtra("review_id", 0L)
        bookId = intent.getLongExtra("book_id", 0L);
        startPageTime = RequestDateProvider.getRequestServerTimeStamp()

        // This must come after the extras are read, because the factory in createViewModel passes
        // studyType and reviewId into the view model's constructor.
        startTaskViewModel = createViewModel()

        initView()
        loadStudyData()
        observer()
    }

    private fun initView() {
        // The animation loops until onBackPressed cancels it; otherwise it runs until the screen
        // finishes.
        lottieView.setAnimation("start_learn.json")
        lottieView.repeatCount = ValueAnimator.INFINITE
        lottieView.repeatMode = ValueAnimator.RESTART
        lottieView.playAnimation()
        val tipsArray = resources.getStringArray(R.array.startStudyLoadingTips)
        // Shows one tip from the resource array, chosen at a random index.
        textViewTips.text = tipsArray.getOrNull(tipsArray.indices.random())
    }

    private fun observer() {
        startTaskViewModel.loadStudyTaskCompleteLiveData.observe(this, loadingFinishObserve)
        // Marks the default preparation period as over and shows the hint of the current stage;
        // any stage that arrives later sets its own hint through the check below.
        startTaskViewModel.defaultDurationFinished.observe(this, Observer<Unit?> {
            defaultDurationFinish = true
            textViewHint.text =
                startTaskViewModel.loadingTypeLiveData.value?.first?.hint
        })
        startTaskViewModel.loadingTypeLiveData.observe(
            this,
            Observer<Pair<BaseStartTaskViewModel.LoadingType, Boolean>?> {
                if (it == null) return@Observer

                val loadingType = it.first
                // The Boolean in the pair chooses the duration. When it is true the bar uses
                // longDuration, otherwise shortDuration. For example, the view model sends true
                // when no existing task is found and a new data request starts.
                val animator = ProgressViewAnimatorHelper.startProgressBarAnimation(
                    progressView,
                    loadingType.end,
                    loadingType.start,
                    if (it.second) loadingType.longDuration else loadingType.shortDuration
                ) {
                    // Runs when the bar animation ends. Each stage records that its animation
                    // finished, then moves on here only if the matching flag on the view model is
                    // already true. A null or false flag does not advance from this callback.
                    when (loadingType) {
                        BaseStartTaskViewModel.LoadingType.LOAD_BOOK -> {
                            startTaskViewModel.isBookLoadingAnimatorFinish = true
                            if (startTaskViewModel.isBookIdValid == true) {
                                startTaskViewModel.queryStudyingTask()
                            }
                        }

                        BaseStartTaskViewModel.LoadingType.LOAD_STUDY_DATA -> {
                            startTaskViewModel.isStudyDataLoadingAnimatorFinish = true
                            if (startTaskViewModel.isStudyDataValid == true) {
                                startTaskViewModel.checkStartStudy()
                            }
                        }

                        // The last stage has no data flag to wait for and always enters study.
                        BaseStartTaskViewModel.LoadingType.CHECK_STUDY_DATA -> {
                            startTaskViewModel.isCheckStudyDataAnimatorFinish = true
                            startTaskViewModel.entryStudy()
                        }

                        else -> {
                        }
                    }
                }
                // Each animator is kept so that onBackPressed can cancel every progress animation
                // that was started.
                animatorList.add(animator)
                // 如果准备阶段已经结束，直接更新提示
                if (defaultDurationFinish) {
                    textViewHint.text = loadingType.hint
                }
            })
    }


    /**
     * The observer is held in a field so onBackPressed can remove this exact instance.
     */
    private val loadingFinishObserve = Observer<StudyTaskModel?> {
        studyTaskResult(it)
    }

    /**
     * 进入学习页
     */
    private fun studyTaskResult(it: StudyTaskModel?) {
        // A null model gives a null task id to the study page.
        goStudy(it?.id)
    }

    private fun goStudy(taskId: Long?) {
        startStudyPage(taskId)
        // Finishing takes this loading screen off the back stack once the study page is launched.
        finish()
    }

    /**
     * This is open so subclasses can route to a different study page with the same task id.
     */
    open fun startStudyPage(taskId: Long?) {
        RouterHelper.startStudyWord(taskId)
    }

    private fun loadStudyData() {
        startTaskViewModel.loadTodayStudyDataList()
    }

    override fun onBackPressed() {
        // The completion observer is detached first, so a load that finishes after the user backs
        // out cannot open the study page. The progress and looping animations are then cancelled.
        startTaskViewModel.loadStudyTaskCompleteLiveData.removeObserver(loadingFinishObserve)
        for (item in animatorList) {
            item?.cancel()
        }
        lottieView.cancelAnimation()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun studyDataEmpty(event: StudyDataEmptyEvent) {
        // The book name for bookId is looked up first, and the dialog is shown from the callback.
        startTaskViewModel.queryBookName(bookId) {
            showDialog(it)
        }
    }

    private fun sharePunch() {

        // Reports the skipped day as a punch shared to the WeChat target, for this book and study
        // type.
        val request = StudyApi.sharePunch(
            BaseShareActivity.ShareTargetType.WeChat.typeCode,
            bookId,
            studyType.type
        )
        val typeToken = object : JsonToken<DataResult<SharePunchData>>() {}.getType()
        // The screen finishes on both outcomes; a failure also shows its message as a toast.
        ApiExecutor.executeOnAsync(request, typeToken)
            .successCallback {
                finish()
            }
            .failureCallback {
                PopupUtils.showToast(it)
                finish()
            }
    }

    private fun showDialog(bookName: String) {
        // The dialog cannot be closed and has only one button, so the user leaves this state
        // through sharePunch.
        val dialog = CommonDialog.Builder(this)
            .setContentText("您当前$bookName 暂时没有需要学习的单词，请明天再来看看吧~")
            .setPositiveButton("跳过今日学习", DialogInterface.OnClickListener { _, _ ->
                sharePunch()
            })
            .setCanClose(false)
            .create()
        dialog?.show()
    }

    open fun createViewModel(): BaseStartTaskViewModel {
        // The factory ignores modelClass and always builds a StartTaskViewModel. A subclass that
        // needs another model overrides createViewModel.
        return ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return StartTaskViewModel(studyType, reviewId) as T
            }
        })[StartTaskViewModel::class.java]
    }
}
