/*
 * Runs a study session over one custom word list. launch() puts the list id into the Intent.
 * onCreate builds the view models and the answer listener and starts the shared
 * StudyQuestionManager flow. Each submitted answer is recorded in the manager. When a correct,
 * non-recording answer leaves no questions remaining, the queued events are drained and reported
 * through CustomQuestionViewModel; otherwise the result goes to answerFinishLiveData. LiveData
 * from the view model drives the progress title, the cloud animation and the move to the finish
 * screen. The manager singleton is cleared in onDestroy.
 */
package com.lanvavia.nnyc.module.wordsbook

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.QuestionEventData
import com.lanvavia.nnyc.data.remote.result.data.SpokenGradeData
import com.lanvavia.nnyc.data.remote.result.data.StudyQuestionListData
import com.lanvavia.nnyc.extension.doIfFailure
import com.lanvavia.nnyc.extension.doIfSuccess
import com.lanvavia.nnyc.manager.StudyQuestionManager
import com.lanvavia.nnyc.module.study.BaseStudyWordActivity
import com.lanvavia.nnyc.module.study.CustomStudyFinishActivity
import com.lanvavia.nnyc.module.study.RecordAnswerListener
import com.lanvavia.nnyc.module.study.fragment.BaseStudyWordFragment
import com.lanvavia.nnyc.module.viewmodel.CustomQuestionViewModel
import com.lanvavia.nnyc.module.viewmodel.FileUploadViewModel
import com.lanvavia.nnyc.module.viewmodel.SpokenExerciseViewModel
import com.lanvavia.nnyc.widget.CloudView
import com.lanvavia.nnyc.widget.DialogFactory
import com.lanvavia.nnyc.widget.TitleDialog

/**
 * 自定义学习界面
 */
class CustomStudyActivity : BaseStudyWordActivity() {

    /**
     * Assigned in onCreate before super.onCreate, so it is already set while the base activity's
     * onCreate runs.
     */
    lateinit var customQuestionViewModel: CustomQuestionViewModel

    lateinit var customRecordAnswerListener: CustomRecordAnswerListener

    private var wordListId: String? = null

    /**
     * Holds the events drained by the last answer; it stays null unless that answer completed the
     * list.
     */
    private var questionEventList: ArrayList<QuestionEventData>? = null

    /**
     * Correctness of the most recent answer; null when the question gave no verdict.
     */
    private var lastCorrect: Boolean? = null

    private var backDialog: TitleDialog? = null

    /**
     * Progress text shown in the title; it is replaced by each getTitle() value and falls back to
     * "0" when that value is null.
     */
    private var currentProgress = "0"

    /**
     * Returns the listener built in onCreate; because the field is lateinit, calling this before
     * onCreate would throw.
     */
    override fun getRecordAnswerListener(): RecordAnswerListener = customRecordAnswerListener

    fun currentWordListId(): String? = wordListId
    /**
     * Loads the next question only for the recording case; otherwise the call does nothing.
     */
    override fun showCompletedState(isRecording: Boolean) {
        if (isRecording) {
            studyQuestionManager.loadNextQuestion()
        }
    }

    /**
     * Fills the title_progress format with currentProgress and currentStudyId, in that order.
     */
    override fun updateTitle() {
        val progress = getString(R.string.title_progress)
        findViewById<TextView>(R.id.studyProgressTextView).text =
            String.format(progress, currentProgress, currentStudyId)
    }

    /**
     * Moves the manager one step, then asks the view model to start learning; the request is
     * skipped when no list id was passed.
     */
    override fun showStudyStart() {
        StudyQuestionManager.getInstance().nextStep()
        wordListId?.let { customQuestionViewModel.startCustomLearn(it) }
    }

    override fun onStudyComplete() {
        finish()
    }

    override fun onAnswerSubmitted(
        currentQuestionData: StudyQuestionListData.QuestionsData?,
        recordUrl: String?,
        isCorrect: Boolean?,
        costTime: Long?
    ) {
        lastCorrect = isCorrect
        // Maps the Boolean to the Int the manager expects: true becomes 1, false becomes 0, and
        // null stays null.
        val isRight = if (isCorrect == null) null else if (isCorrect) 1 else 0
        // recordAnswer is evaluated as an argument, so the answer is recorded before
        // collectEventsIfReady checks the remaining count.
        questionEventList = collectEventsIfReady(
            currentQuestionData,
            recordAnswer(currentQuestionData, recordUrl, isRight, costTime),
            isRight
        )
        handleAnswerResult(questionEventList, isCorrect)
    }

    fun onFragmentAction(
        currentQuestionData: StudyQuestionListData.QuestionsData?,
        isKnowAll: Boolean,
        action: Int,
        studyFragment: BaseStudyWordFragment
    ) {
        // Actions 1 to 3 pick the matching hint, and any other value falls back to the third hint;
        // when isKnowAll is true, the fragment moves on instead.
        if (!isKnowAll) {
            when (action) {
                1 -> studyFragment.showFirstHint()
                2 -> studyFragment.showSecondHint()
                3 -> studyFragment.showThirdHint()
                else -> studyFragment.showThirdHint()
            }
        } else {
            // Prevents navigation from a fragment that is already being removed.
            if (!studyFragment.isRemoving) {
                studyFragment.toNextQuestion { }
            }
        }
    }

    fun isCustomFlow(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        customQuestionViewModel =
                ViewModelProviders.of(this).get(CustomQuestionViewModel::class.java)
        initProgressBar()
        customRecordAnswerListener = CustomRecordAnswerListener(
            ViewModelProviders.of(this).get(FileUploadViewModel::class.java),
            ViewModelProviders.of(this).get(SpokenExerciseViewModel::class.java)
        )
        // Starts the manager flow before the base onCreate runs.
        StudyQuestionManager.getInstance().startFlow(StudyQuestionManager.FlowType.WRONG)
        super.onCreate(savedInstanceState)
    }

    private fun initProgressBar() {
        // Reads the id stored by launch(); if it is absent, every call that needs the id is
        // skipped.
        wordListId = intent.getStringExtra("word_list_id")
    }

    override fun onStudyInit() {
        super.onStudyInit()

        customQuestionViewModel.getLoading().observe(
            this@CustomStudyActivity,
            Observer { isLoading ->
                isLoading.doIfSuccess {
                    currentWordListId()?.let {
                        CustomStudyFinishActivity.start(
                            this@CustomStudyActivity,
                            "learn",
                            it
                        )
                    }
                }
            })
        // Observers are registered after base initialisation. A null progress value falls back to
        // "0".
        customQuestionViewModel.getTitle().observe(this@CustomStudyActivity, Observer { progress ->
            currentProgress = progress ?: "0"
        })

        // On success, the cloud view is set up with the start text and the remaining count; its
        // onFinish marks answerFinishLiveData true. On failure, the same flag is set directly, so
        // both paths end the answer.
        customQuestionViewModel.getTitleChanged().observe(
            this@CustomStudyActivity,
            Observer { changed ->
                changed.doIfSuccess {
                    findViewById<CloudView>(R.id.studyCloudView).init(
                        initViewModels(),
                        studyQuestionManager.remainingCount(),
                        "start",
                        object : CloudView.CloudViewListener {
                            override fun onFinish() {
                                val completedState =
                                    StudyQuestionManager.getInstance().answerFinishLiveData
                                completedState.value = true
                            }
                        }
                    )
                    findViewById<CloudView>(R.id.studyCloudView).play()
                }
                changed?.doIfFailure {
                    val completedState =
                        StudyQuestionManager.getInstance().answerFinishLiveData
                    completedState.value = true
                }
            })
    }

    /**
     * Always passes 1 as the second argument to the manager's recordAnswer.
     */
    private fun recordAnswer(
        currentQuestionData: StudyQuestionListData.QuestionsData?,
        recordUrl: String?,
        isRight: Int?,
        costTime: Long?
    ): QuestionEventData? = StudyQuestionManager.getInstance()
        .recordAnswer(currentQuestionData, 1, recordUrl, isRight, costTime)

    private fun collectEventsIfReady(
        currentQuestionData: StudyQuestionListData.QuestionsData?,
        event: QuestionEventData?,
        isRight: Int?
    ): ArrayList<QuestionEventData>? {
        // Returns null when the question or its type is missing, when it is a recording-type
        // question, or when the answer is not correct (isRight is not 1).
        if (currentQuestionData?.question == null ||
            currentQuestionData.question?.type == null ||
            StudyQuestionManager.StudyQuestionType.WORD_RECORD_TYPE.matches(
                currentQuestionData.question?.type!!
            ) || isRight == null ||
            isRight != 1
        ) return null

        val manager = StudyQuestionManager.getInstance()
        // For example, after the last correct answer, remainingCount is 0 and the queued events
        // are drained; with 2 questions left, the method returns null.
        if (manager.remainingCount() == 0) {
            return StudyQuestionManager.getInstance().drainEvents()
        }
        return null
    }

    private fun handleAnswerResult(questionEventList: ArrayList<QuestionEventData>?, isCorrect: Boolean?) {
        // No events to report: publishes a non-null isCorrect to answerFinishLiveData, then calls
        // advanceProgress inside doIfSuccess on isCorrect.
        if (questionEventList == null) {
            isCorrect?.let {
                studyQuestionManager.answerFinishLiveData?.value = it
            }
            isCorrect.doIfSuccess {
                advanceProgress()
            }
        } else {
            // Events to report: shows loading, then advances progress and reports the events only
            // when a list id exists. The loading observer then opens the finish screen.
            showLoading()
            wordListId?.let {
                advanceProgress()
                customQuestionViewModel.reportCustomLearn(it, questionEventList)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the singleton after the base destroy so the next session starts from an empty
        // manager.
        StudyQuestionManager.getInstance().clearAll()
    }

    fun initViewModels(): String {
        // Supplies the start string used as the cloud view's text.
        return this.getString(R.string.start)
    }

    /**
     * Connects recording questions to the upload and spoken-exercise view models, using the
     * activity's current word list id.
     */
    inner class CustomRecordAnswerListener(
        private var fileUploadViewModel: FileUploadViewModel,
        private var spokenExerciseViewModel: SpokenExerciseViewModel
    ) :
        RecordAnswerListener {
        override fun resumeStudyView() {
            // Delegates to the activity's advanceProgress.
            this@CustomStudyActivity.advanceProgress()
        }

        override fun getSpokenGradeLiveData(): MutableLiveData<SpokenGradeData.SpokenGradeInfo> =
            fileUploadViewModel.gradeLiveData as MutableLiveData<SpokenGradeData.SpokenGradeInfo>

        override fun getSpokenTextLiveData(): MutableLiveData<String> =
            fileUploadViewModel.messageLiveData as MutableLiveData<String>

        override fun uploadSpokenRecord(
            filePath: String,
            bookId: String,
            wordId: String,
            speakTime: String,
            speakStart: String,
            speakFinish: String
        ) {
            // The upload sends the file path, the list id and wordId; nothing is uploaded when the
            // list id is null.
            currentWordListId()?.let {
                fileUploadViewModel.uploadWordListRecord(
                    filePath,
                    it,
                    wordId
                )
            }
        }

        override fun requestSpokenGrade(bookId: String) {
            // Skips the custom recording questions for the current list; nothing happens when the
            // id is null.
            currentWordListId()?.let { spokenExerciseViewModel.skipCustomRecordQuestions(it) }
        }
    }

    /**
     * Shows the leave-confirmation dialog and returns false.
     */
    override fun hideKeyboardIfShown(): Boolean {
        showQuestionErrorDialog()
        return false
    }

    private fun showQuestionErrorDialog() {
        // Cancel dismisses the dialog, confirm calls initScreenShotListener, and clicks on any
        // other view id do nothing.
        backDialog = DialogFactory.buildMessagePlaceholderLayout(
            this@CustomStudyActivity,
            this@CustomStudyActivity.getString(R.string.sureBackToMainView),
            View.OnClickListener { v ->
                when (v.id) {
                    R.id.cancelDialogButton -> backDialog?.dismiss()
                    R.id.confirmDialogButton -> {
                        initScreenShotListener()
                    }
                    else -> {
                    }
                }
            }
        )
        backDialog?.show()
    }

    private fun initScreenShotListener() {
        // Dismisses the dialog and finishes the screen, then calls submitCustomLearn when a list
        // id exists.
        backDialog?.dismiss()
        finish()
        wordListId?.let {
            customQuestionViewModel.submitCustomLearn(it)
        }
    }

    companion object {
        /**
         * The extra key written here must match the key read in initProgressBar.
         */
        fun launch(context: Context, wordListId: String) {
            val intent = Intent()
            intent.setClass(context, CustomStudyActivity::class.java)
            intent.putExtra("word_list_id", wordListId)
            context.startActivity(intent)
        }
    }
}
