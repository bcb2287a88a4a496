/*
 * Hosts a study round: it shows one question fragment at a time, tracks answer progress, toggles
 * word collection and takes question-error and screenshot feedback. Data flows from the
 * StudyQuestionManager singleton's LiveData into observers registered in initViewModels. Each
 * question result rebuilds the fragment, refreshes the collect checkbox and updates the title.
 * Answer submissions from fragments advance the progress bar, and a completed state loads the next
 * question. Subclasses supply the title, start view and completion handling, and can hook in
 * through initBase and onStudyInit.
 */
package com.lanvavia.nnyc.module.study

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.data.remote.result.data.StudyQuestionListData
import com.lanvavia.nnyc.extension.onResult
import com.lanvavia.nnyc.library.keyboard.BaseKeyboardView
import com.lanvavia.nnyc.manager.StudyQuestionManager
import com.lanvavia.nnyc.module.study.factory.StudyFragmentFactory
import com.lanvavia.nnyc.module.study.fragment.BaseStudyWordFragment
import com.lanvavia.nnyc.module.usercenter.FeedBackActivity
import com.lanvavia.nnyc.module.viewmodel.FeedBackViewModel
import com.lanvavia.nnyc.module.viewmodel.WordViewModel
import com.lanvavia.nnyc.utils.AudioController
import com.lanvavia.nnyc.utils.ScreenShotListenManager
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.utils.track.StudyTracker
import com.lanvavia.nnyc.widget.DialogFactory
import com.lanvavia.nnyc.widget.LoadingProgressDialog
import com.lanvavia.nnyc.widget.QuestionErrorDialog
import com.lanvavia.nnyc.widget.ScreenShotDialog
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.renrilin.util.ActivityUtils
import java.io.File

/**
 * How long, in milliseconds, a screenshot dialog stays on screen before it is dismissed
 * automatically.
 */
private const val AUTO_DISMISS_DELAY_TIME = 5000L

/**
 * 学习页基类，主要功能：
 * * 负责问题出现后的展现
 * * 答题进度更新
 * * 单词收藏结果打点
 * * 字母键盘收起
 * * 纠错
 * * 截屏反馈
 * * Fragment加载
 */
abstract class BaseStudyWordActivity : BaseActivity(), StudyActivityCallback {

    companion object

    /**
     * Shared singleton, assigned in onCreate before initViewModels, because every observer there
     * reads it.
     */
    protected lateinit var studyQuestionManager: StudyQuestionManager
    private lateinit var feedBackViewModel: FeedBackViewModel
    private lateinit var wordViewModel: WordViewModel

    /**
     * Created last in onCreate, so initBase and onStudyInit still see null; finish releases it and
     * sets it back to null.
     */
    final override var keyboardHelper: AudioController? = null
        private set

    private var screenShotDialog: ScreenShotDialog? = null
    private lateinit var screenShotListenManager: ScreenShotListenManager
    private var screenShotPath: String ? = null

    private val clickListener = ClickListener()

    /**
     * Answers counted in this round. It is reset to 0 whenever the empty state reports, and never
     * goes above maxProgress.
     */
    protected var progress = 0
        private set
    /**
     * Stays 0 until the empty state reports remainingCount(). Until then advanceProgress keeps
     * progress at 0.
     */
    private var maxProgress = 0
    private var questionErrorDialog: QuestionErrorDialog? = null
    /**
     * Built while the activity is constructed on the main thread, so delayed screenshot dismissals
     * run on the UI thread.
     */
    protected val handler = Handler()

    /**
     * Screen capture taken when the error dialog opens; it is attached to the feedback only if it
     * is non-empty.
     */
    private var errorImagePath: String? = null

    /**
     * Set from each question result; collect clicks and error reports read their book, word and
     * question ids from it.
     */
    private var currentQuestion: StudyQuestionListData.QuestionsData? = null
    private var progressPending = true
    protected var currentFragment: BaseStudyWordFragment? = null
        private set
    /**
     * Holds the study id emitted on the manager's toastMessage; a null value becomes "0".
     */
    protected var currentStudyId = "0"

    val answerRecorder = StudyTracker()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study)
        // The first load is not cancelable; it is dismissed by the first question result or error
        // message.
        showLoading(false)
        studyQuestionManager = StudyQuestionManager.getInstance()
        bindClickListeners()
        initViewModels()
        findViewById<ImageView>(R.id.exitStudyButton).setOnClickListener(clickListener)
        showStudyStart()
        initScreenShotListener()
        initBase()
        keyboardHelper = AudioController(this)
    }

    private fun bindClickListeners() {
        findViewById<ImageButton>(R.id.questionErrorButton).setOnClickListener(clickListener)
        findViewById<CheckBox>(R.id.wordCollectButton).setOnClickListener(clickListener)
    }

    private fun initViewModels() {
        wordViewModel = ViewModelProviders.of(this).get(WordViewModel::class.java)
        // A null status is shown as a network error; true and false show the collected and
        // cancelled toasts.
        wordViewModel.collectStatus.observe(this, Observer { isCollect ->
            if (isCollect == null) {
                ToastUtils.show(getString(R.string.errorNetWork))
            } else if (isCollect) {
                ToastUtils.show(getString(R.string.wordCollect))
            } else {
                ToastUtils.show(getString(R.string.wordCollectCancel))
            }
        })
        wordViewModel.errorMessage.observe(this, Observer<String> { ToastUtils.show(it) })
        // Puts the fetched collect status back on the checkbox after uncollectWord has cleared it.
        wordViewModel.wordCollected.observe(this, Observer { this.setWordCollectChecked(it) })
        feedBackViewModel = ViewModelProviders.of(this).get(FeedBackViewModel::class.java)
        feedBackViewModel.sendSuccess.observe(this, Observer { isSuccess ->
            if (isSuccess!!) {
                ToastUtils.show(resources.getString(R.string.putInSuccess))
            }
        })
        feedBackViewModel.errorMessage.observe(this, Observer<String> { ToastUtils.show(it) })
        // On an empty-state result, the remaining count becomes the bar's maximum and progress
        // restarts at 0.
        studyQuestionManager.emptyState?.observe(this, Observer {result ->
            result?.onResult {
                maxProgress = studyQuestionManager.remainingCount()
                initProgressBar()
            }
        })
        studyQuestionManager.completedState?.observe(this, Observer { state ->
            state?.let { showCompletedState(it) }
        })
        studyQuestionManager.loadingState?.observe(this, Observer {result ->
            result?.onResult { onStudyComplete() }
        })
        studyQuestionManager.questionResult?.observe(this, Observer { quizModel ->
            hideLoading()
            quizModel?.let {
                currentQuestion = quizModel.question
                // Clears the collect checkbox and requests the word's real status, so the previous
                // word's state never carries over.
                quizModel.question?.wordId?.let { uncollectWord(it) }
                showFragment(StudyFragmentFactory.create(quizModel.question, quizModel.groupInfo, this))
                if (quizModel.isStart)
                    showStudyStart()
                updateTitle()
                Log.d("BSWA", " init title $quizModel")
            }
        })

        studyQuestionManager.errorMessage?.observe(this, Observer { message ->
            hideLoading()
            ToastUtils.show(message)
        })

        // The value emitted here is kept as the study id, not shown as a toast.
        studyQuestionManager.toastMessage?.observe(this, Observer { studyId -> currentStudyId = studyId ?: "0"})
        // Runs once before any question arrives, then the subclass hook follows.
        updateTitle()
        onStudyInit()
    }

    open fun onStudyInit() {

    }

    /** Where the spoken pages of the round send their recordings (none: no spoken questions). */
    open fun getRecordAnswerListener(): RecordAnswerListener? = null

    /** The spoken exercise of the current page, through getRecordAnswerListener(). */
    fun spokenModel(): SpokenModel? = getRecordAnswerListener()?.let { SpokenModel(it) }

    /** Subclass hook at the end of onCreate, before the audio controller exists. */
    open fun initBase() {

    }

    private var loadingDialog: LoadingProgressDialog? = null

    /** Shows the loading dialog until the first question (or an error) arrives. */
    fun showLoading(cancelable: Boolean = true) {
        loadingDialog = loadingDialog ?: LoadingProgressDialog(this)
        loadingDialog?.setCancelable(cancelable)
        loadingDialog?.show()
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    /** An answer is done: a right one (true) brings the next question. */
    open fun showCompletedState(finished: Boolean) {
        if (finished) {
            studyQuestionManager.loadNextQuestion()
        }
    }

    abstract fun updateTitle()

    abstract fun showStudyStart()

    abstract fun onStudyComplete()

    /**
     * Every submission advances progress by one; the question, word, correctness and id arguments
     * are not used here.
     */
    override fun onAnswerSubmitted(question: StudyQuestionListData.QuestionsData?, wordId: String?, isCorrect: Boolean?, questionId: Long?) {
        advanceProgress()
    }

    /**
     * The checkbox is unchecked at once; the async status request may check it again through
     * wordCollected.
     */
    open fun uncollectWord(wordId: String) {
        findViewById<CheckBox>(R.id.wordCollectButton).isChecked = false
        wordViewModel.getWordCollectStatus(wordId)
    }

    /**
     * A null status leaves the checkbox as it is.
     */
    private fun setWordCollectChecked(checked: Boolean?) {
        checked?.let {
            findViewById<CheckBox>(R.id.wordCollectButton)
                    .setChecked(checked)
        }
    }

    private fun initProgressBar() {
        progress = 0
        findViewById<ProgressBar>(R.id.studyProgress).max = maxProgress
        findViewById<ProgressBar>(R.id.studyProgress).progress = progress
        progressPending = false
    }

    /**
     * Adds the new fragment before removing the old one, so the container always holds a page
     * while the custom animations run. A null fragment changes nothing.
     */
    private fun showFragment(fragment: BaseStudyWordFragment?) {
        if (fragment != null) {
            Log.d("startFragment", "begin")
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.animation_left_in_seleckbook, R.anim.animation_out_fragment_gone, R.anim.animation_out_fragment_show, R.anim.animation_right_out_mybook)
                    .add(R.id.contentFragment, fragment).commitAllowingStateLoss()
            if (currentFragment != null) {
                supportFragmentManager.beginTransaction().remove(currentFragment!!).commit()
            }
            currentFragment = fragment
            Log.d("startFragment", "end")
        }
    }

    /**
     * Increments, then clamps to maxProgress. With maxProgress 3 and progress 3, progress becomes
     * 4 and is clamped back to 3, so the bar stays full.
     */
    protected fun advanceProgress() {
        progress ++
        progress = if (progress > maxProgress) maxProgress else progress
        findViewById<ProgressBar>(R.id.studyProgress).progress = progress
    }

    /**
     * Sends the checkbox's already toggled state. Nothing happens unless the current question has
     * both a bookId and a wordId. The tracking event is recorded only while a fragment is shown.
     */
    fun onWordCollectClicked(checkBox: CheckBox) {
        currentQuestion?.let {
            it.bookId?.let{bookId ->
                it.wordId?.let{wordId ->
                    wordViewModel.wordCollectChange(bookId,
                            wordId,
                            checkBox.isChecked)
                    currentFragment?.let {fragment ->
                        answerRecorder.trackWordCollect(fragment.studyId,
                                checkBox.isChecked,
                                wordId,
                                it.question?.questionId)
                    }
                }
            }
        }
    }

    private fun showQuestionErrorDialog() {
        // Repeated taps while the dialog is showing do not create a second dialog.
        if (questionErrorDialog == null || !questionErrorDialog!!.isShowing) {
            // The screen is captured before the dialog is created.
            errorImagePath = ActivityUtils.captureScreen(this)
            questionErrorDialog = DialogFactory.createQuestionErrorDialog(this,
                    arrayOf(resources.getString(R.string.questionErrorVoice),
                            resources.getString(R.string.questionErrorExample),
                            resources.getString(R.string.questionErrorAnswer),
                            resources.getString(R.string.questionErrorTranslate),
                            resources.getString(R.string.questionErrorSpell),
                            resources.getString(R.string.questionErrorImage)),
                    object : QuestionErrorDialog.OnSubmitListener {
                        override fun onSubmit(message: String?) {
                            val imagePath = ArrayList<File>()
                            if (!TextUtils.isEmpty(errorImagePath)) {
                                imagePath.add(File(errorImagePath!!))
                            }
                            // Feedback is sent only when the current question has a question id;
                            // the dialog is dismissed either way.
                            currentQuestion?.question?.questionId?.let { questionId ->
                                feedBackViewModel.feedBack(resources.getString(R.string.questionErrorText, questionId + message), imagePath)
                            }
                            if (questionErrorDialog != null) {
                                questionErrorDialog!!.dismiss()
                            }
                        }
                    })
        }
    }

    private fun initScreenShotListener() {
        screenShotListenManager = ScreenShotListenManager.newInstance(this)
        // Each screenshot creates a new dialog showing the image, with the same click listener.
        // Every screenshot also schedules a dismissal AUTO_DISMISS_DELAY_TIME later.
        screenShotListenManager.setListener(object: ScreenShotListenManager.ScreenShotListener {
            override fun onScreenShot(path: String?) {
                screenShotPath = path
                screenShotDialog = DialogFactory.createScreenShotDialog(this@BaseStudyWordActivity)
                screenShotDialog?.let {
                    it.show()
                    it.loadImage(File(path))
                    it.setLayoutClickListener(clickListener)
                }
                handler.postDelayed({ dismissScreenShot() }, AUTO_DISMISS_DELAY_TIME)
            }
        })
    }

    /**
     * Checks isShowing, so a timer firing after the user already closed the dialog does nothing.
     */
    private fun dismissScreenShot() {
        screenShotDialog?.let {
            if (it.isShowing)
                it.dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Screenshots are detected only while the activity is in the foreground; onPause stops
        // listening.
        screenShotListenManager.startListening()
    }

    override fun onPause() {
        super.onPause()
        screenShotListenManager.stopListening()
    }

    override fun onBackPressed() {
        // The current fragment gets the first chance to consume back.
        if (currentFragment != null && currentFragment!!.isBackHandled) {
            return
        }

        // A visible keyboard is hidden and consumes the back press; only when none was shown does
        // the activity handle back.
        if (hideKeyboardIfShown()) {
            super.onBackPressed()
        }
    }

    /**
     * 收起键盘
     * @return 是否将back事件抛出，true为抛出，false为不抛出
     */
    open fun hideKeyboardIfShown(): Boolean {
        var canBeBack = true
        if (findViewById<BaseKeyboardView>(R.id.keyboardView).visibility == View.VISIBLE) {
            findViewById<BaseKeyboardView>(R.id.keyboardView).visibility = View.GONE
            findViewById<BaseKeyboardView>(R.id.keyboardView).animation = AnimationUtils.loadAnimation(this, R.anim.up_to_hide)
            canBeBack = false
        }
        return canBeBack
    }

    override fun finish() {
        // Pauses and releases the audio controller once the activity finishes, then drops the
        // reference.
        super.finish()
        keyboardHelper?.let {
            it.pause()
            it.release()
        }
        keyboardHelper = null
    }

    override val keyboardView: BaseKeyboardView
        get() = findViewById(R.id.keyboardView)

    /**
     * Single listener shared by the exit, collect and error buttons and by the screenshot dialog
     * layout, dispatching on view id.
     */
    inner class ClickListener:
            View.OnClickListener {
        @Instrumented
        override fun onClick(view: View?) {
            // Reports the click to the GrowingIO SDK before handling it.
            VdsAgent.onClick(this, view)
            view?.let { view ->
                when (view.id) {
                    // Exit goes through onBackPressed, so fragment and keyboard handling apply to
                    // it as well.
                    R.id.exitStudyButton -> onBackPressed()
                    R.id.wordCollectButton -> {
                        onWordCollectClicked(findViewById(R.id.wordCollectButton))
                    }
                    R.id.questionErrorButton -> {
                        // The error event is tracked only when a fragment is shown and the
                        // question has a wordId; the dialog opens in any case.
                        currentFragment?.let { fragment ->
                            currentQuestion?.wordId?.let {
                                answerRecorder.trackQuestionError(fragment.studyId,
                                        it,
                                        currentQuestion?.question?.questionId)
                            }
                        }
                        showQuestionErrorDialog()
                    }
                    R.id.screenShotDialogLayout -> {
                        dismissScreenShot()
                        // Closes the screenshot dialog and opens feedback with the captured
                        // screenshot path passed as an extra.
                        startActivity(Intent(this@BaseStudyWordActivity, FeedBackActivity::class.java).apply {
                            putExtra("iamegpath", screenShotPath)
                        })
                    }
                }
            }
        }
    }
}
