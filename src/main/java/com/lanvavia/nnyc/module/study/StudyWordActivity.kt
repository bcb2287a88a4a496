/*
 * Runs a word study session whose behaviour depends on the shared StudyQuestionManager step: 1 is
 * review, 2 is study and 4 starts the wrong-answer flow. A submitted answer goes from
 * onAnswerSubmitted to createQuestionEvent, then through a step-specific list builder into
 * handleQuestions, which either requeues the question or sends the collected events to
 * StudyQuestionViewModel. Observers registered in onStudyInit react to the view model's finish,
 * error, restore and cloud signals. The last submission is kept in questionEvents and
 * lastAnswerCorrect so the error view can resend it.
 */
package com.lanvavia.nnyc.module.study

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
import com.lanvavia.nnyc.extensions.whenEmpty
import com.lanvavia.nnyc.extensions.whenSet
import com.lanvavia.nnyc.manager.StudyQuestionManager
import com.lanvavia.nnyc.module.study.fragment.BaseStudyWordFragment
import com.lanvavia.nnyc.module.viewmodel.FileUploadViewModel
import com.lanvavia.nnyc.module.viewmodel.SpokenExerciseViewModel
import com.lanvavia.nnyc.module.viewmodel.StudyQuestionViewModel
import com.lanvavia.nnyc.state.LoadingStateManager
import com.lanvavia.nnyc.widget.CloudView
import com.lanvavia.nnyc.widget.DialogFactory
import com.lanvavia.nnyc.widget.TitleDialog

open class StudyWordActivity : BaseStudyWordActivity() {

    /**
     * Returns the listener built in onCreate; because it is lateinit, calling this before onCreate
     * has run throws an uninitialized-property exception.
     */
    override fun getRecordAnswerListener(): RecordAnswerListener? {
        return studyRecordAnswerListener
    }

    /**
     * Filled by the bookNameLiveData observer and shown by updateTitle outside step 1; it stays
     * null until that observer fires.
     */
    private var bookName: String? = null
    /**
     * Zero means the screen was never created, and onDestroy then records no duration.
     */
    private var startTimeMillis: Long = 0L
    /**
     * Together with questionEvents, this holds the last submission so a tap on errView can replay
     * it; the restore observer clears both.
     */
    private var lastAnswerCorrect: Boolean? = null
    private var questionEvents: ArrayList<QuestionEventData>? = null
    
    lateinit var studyQuestionViewModel: StudyQuestionViewModel
    private lateinit var studyRecordAnswerListener: RecordAnswerListenerImpl
    /**
     * Kept in a field so the dialog's own click listener can dismiss it.
     */
    private var exitDialog: TitleDialog? = null

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, StudyWordActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Step 1 advances on any answer, step 2 only on a correct one, and every other step never
     * advances here.
     */
    override fun onAnswerChecked(correct: Boolean) {
        val shouldAdvance = when {
            StudyQuestionManager.getInstance().currentStep == 1 -> true
            StudyQuestionManager.getInstance().currentStep == 2 && correct -> true
            else -> false
        }
        if (shouldAdvance) {
            this.studyQuestionManager.loadNextQuestion()
        }
    }

    override fun onStudyComplete() {
        finish()
    }

    /**
     * A failure in step 2 runs the feedback chosen by actionType, and a failure in other steps
     * posts an empty action. A success posts an empty action only while the answer is not yet
     * shown; a success with the answer shown does nothing.
     */
    override fun onQuestionResult(
        question: StudyQuestionListData.QuestionsData?, 
        success: Boolean, 
        actionType: Int, 
        fragment: BaseStudyWordFragment
    ) {
        when {
            !success -> {
                if (StudyQuestionManager.getInstance().currentStep == 2) {
                    dispatchFragmentAction(actionType, fragment)
                } else {
                    fragment.postAction { }
                }
            }
            !fragment.isAnswerShown() -> fragment.postAction { }
        }
    }

    override fun onStudyInit() {
        val completed = this.studyQuestionManager.answerFinishLiveData
        completed?.observe(this, Observer {
            refreshState()
        })
        
        this.studyQuestionViewModel.finishLiveData().observe(this, Observer {
            this.openActivity(StudyFinishActivity::class.java)
        })
        
        this.studyQuestionViewModel.bookNameLiveData().observe(this, Observer<String> { name ->
            bookName = name 
        })
        
        // An error hides the current fragment behind errView, and the restore observer below
        // undoes exactly this.
        this.studyQuestionViewModel.errorLiveData().observe(this, Observer {
            this.findViewById<View>(R.id.errView).visibility = View.VISIBLE
            if (this.currentFragment != null) {
                this.supportFragmentManager.beginTransaction().hide(this.currentFragment!!).commit()
            }
            refreshState()
        })
        
        // Clearing the saved submission here means a later errView tap cannot resend events that
        // have already gone through.
        this.studyQuestionViewModel.restoreLiveData().observe(this, Observer {
            this.findViewById<View>(R.id.errView).visibility = View.GONE
            if (this.currentFragment != null) {
                this.supportFragmentManager.beginTransaction().show(this.currentFragment!!).commit()
            }
            questionEvents = null
            lastAnswerCorrect = null
            refreshState()
        })
        
        // Each branch ends by setting answerFinishLiveData to true; the cloud branch does so only
        // once CloudView calls onCloudFinished after its animation.
        this.studyQuestionViewModel.cloudLiveData().observe(this, Observer { hasQuestions: Boolean? ->
            hasQuestions.whenSet {
                this.findViewById<CloudView>(R.id.studyCloudView).show(
                    this.cloudTitle(),
                    this.studyQuestionManager.remainingCount(),
                    "start",
                    object : CloudView.CloudViewListener {
                        override fun onCloudFinished() {
                            StudyQuestionManager.getInstance().answerFinishLiveData.value = true
                        }
                    }
                )
                this.findViewById<CloudView>(R.id.studyCloudView).startAnimation()
            }
            hasQuestions?.whenEmpty {
                StudyQuestionManager.getInstance().answerFinishLiveData.value = true
            }
        })
    }

    /**
     * The step moves forward unless it is already 2, and the flow is chosen from the step value
     * after that call; a step other than 1, 2 or 4 starts no flow.
     */
    override fun showStudyStart() {
        if (StudyQuestionManager.getInstance().currentStep != 2) {
            StudyQuestionManager.getInstance().nextStep()
        }
        when {
            StudyQuestionManager.getInstance().currentStep == 1 -> this.studyQuestionViewModel.startReviewFlow()
            StudyQuestionManager.getInstance().currentStep == 2 -> this.studyQuestionViewModel.startStudyFlow()
            StudyQuestionManager.getInstance().currentStep == 4 -> this.studyQuestionViewModel.startWrongFlow()
        }
    }

    /**
     * Action type 1 shows correct feedback and 2 shows wrong feedback; any other value moves on to
     * the next question.
     */
    private fun dispatchFragmentAction(actionType: Int, fragment: BaseStudyWordFragment) {
        when (actionType) {
            1 -> fragment.showCorrectFeedback()
            2 -> fragment.showWrongFeedback()
            else -> fragment.showNextQuestion()
        }
    }

    /**
     * questionState is 1 for correct, 0 for wrong and null when correctness is unknown. Outside
     * steps 1 and 2, questionEvents keeps its previous value, and that value is what
     * handleQuestions receives.
     */
    override fun onAnswerSubmitted(question: StudyQuestionListData.QuestionsData?, answer: String?, userIsCorrect: Boolean?, duration: Long?) {
        lastAnswerCorrect = userIsCorrect
        
        val questionState = userIsCorrect?.let { if (it) 1 else 0 }
        val eventData = createQuestionEvent(question, answer, questionState, duration)
        
        if (StudyQuestionManager.getInstance().currentStep == 1) {
            questionEvents = buildSingleEventList(question, eventData, questionState)
        } else if (StudyQuestionManager.getInstance().currentStep == 2) {
            questionEvents = buildRecordList(question, eventData, questionState)
        }
        handleQuestions(questionEvents, lastAnswerCorrect)
    }

    /**
     * With no events, a non-null isCorrect is posted to answerFinishLiveData. In step 1 the events
     * load the review list and mark the answer finished. In step 2 the loading view is shown
     * before the study list request.
     */
    private fun handleQuestions(events: ArrayList<QuestionEventData>?, isCorrect: Boolean?) {
        if (events == null) {
            isCorrect?.let { correct ->
                this.studyQuestionManager.answerFinishLiveData?.setValue(correct)
            }
            isCorrect?.whenSet { this.advanceProgress() }
        } else if (StudyQuestionManager.getInstance().currentStep == 1) {
            this.studyQuestionViewModel.loadReviewList(events)
            this.studyQuestionManager.answerFinishLiveData?.setValue(true)
            this.advanceProgress()
        } else if (StudyQuestionManager.getInstance().currentStep == 2) {
            // Progress advances before the study list request is made; a retry through errView
            // re-sends the request without advancing it again.
            this.showLoading()
            this.advanceProgress()
            this.studyQuestionViewModel.loadStudyList(events)
        }
    }

    /**
     * In step 1 the count is one-based: a progress of 0 shows as 1. Other steps show bookName,
     * which can still be null if the name has not arrived yet.
     */
    override fun updateTitle() {
        if (StudyQuestionManager.getInstance().currentStep == 1) {
            val title = this.findViewById<TextView>(R.id.studyProgressTextView)
            val format = this.getString(R.string.review_title_progress)
            val args = arrayOf((this.progress + 1).toString(), this.currentStudyId)
            title.text = String.format(format, *args)
        } else {
            val title = this.findViewById<TextView>(R.id.studyProgressTextView)
            val format = this.getString(R.string.title_progress)
            val args = arrayOf(this.bookName, this.currentStudyId)
            title.text = String.format(format, *args)
        }
    }

    private fun createQuestionEvent(question: StudyQuestionListData.QuestionsData?, answer: String?, questionState: Int?, duration: Long?): QuestionEventData? {
        // Each answer is recorded with type 1.
        return StudyQuestionManager.getInstance().recordAnswer(question, 1, answer, questionState, duration)
    }

    /**
     * Returns null when the question has no word id or the event has no question list. For
     * example, with two recorded attempts and a wrong answer, the question is requeued and null is
     * returned. A third attempt, or a correct answer at any count, emits a one-event list and
     * removes the stored event for that word.
     */
    private fun buildSingleEventList(question: StudyQuestionListData.QuestionsData?, event: QuestionEventData?, questionState: Int?): ArrayList<QuestionEventData>? {
        val questionId = question?.wordId ?: return null
        val answers = event?.question ?: return null
        
        // Fewer than three attempts without a correct answer puts the question back in the queue
        return if (answers.size < 3 && (questionState == null || questionState != 1)) {
            StudyQuestionManager.getInstance().addQuestion(question)
            null
        } else {
            ArrayList<QuestionEventData>().apply {
                add(event)
                StudyQuestionManager.getInstance().removeEvent(questionId)
            }
        }
    }

    /**
     * Only a correct answer given when no questions remain returns the drained events. Word-record
     * questions, wrong or unknown answers, and correct answers with questions still remaining all
     * return null.
     */
    private fun buildRecordList(question: StudyQuestionListData.QuestionsData?, event: QuestionEventData?, state: Int?): ArrayList<QuestionEventData>? {
        val type = question?.question?.type ?: return null
        
        return when {
            StudyQuestionManager.StudyQuestionType.WORD_RECORD_TYPE.matches(type) -> null
            state != null && state == 1 -> {
                if (StudyQuestionManager.getInstance().remainingCount() == 0) {
                    StudyQuestionManager.getInstance().drainEvents()
                } else null
            }
            else -> null
        }
    }

    /**
     * Opens the exit confirmation and returns false.
     */
    override fun hideKeyboardIfShown(): Boolean {
        this.showExitDialog()
        return false
    }

    private fun showExitDialog() {
        this.exitDialog = DialogFactory.createTitleDialog(
            this,
            this.getString(R.string.sureBackToMainView),
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Cancel and any other view id only dismiss the dialog; confirm ends the study
                    // first and then dismisses.
                    when (view.id) {
                        R.id.cancelDialogButton -> {
                            exitDialog?.dismiss()
                        }
                        R.id.confirmDialogButton -> {
                            finishStudy()
                            exitDialog?.dismiss()
                        }
                        else -> {
                            exitDialog?.dismiss()
                        }
                    }
                }
            }
        )
        this.exitDialog?.show()
    }

    /**
     * The activity is finished first, then the session is reset and the app-wide status is set to
     * "0".
     */
    private fun finishStudy() {
        this.finish()
        this.studyQuestionViewModel.resetSession()
        LoadingStateManager.AppState.getInstance().statusLiveData().value = "0"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model is assigned before super.onCreate, so anything the base class calls
        // during creation can read this lateinit property without an exception.
        this.studyQuestionViewModel = ViewModelProviders.of(this).get(StudyQuestionViewModel::class.java)
        super.onCreate(savedInstanceState)
        this.startTimeMillis = System.currentTimeMillis()
        // In step 2 with saved events, a tap resends the study list request without advancing
        // progress again. Otherwise it replays handleQuestions, which may advance progress again.
        this.findViewById<View>(R.id.errView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val events = questionEvents
                if (events != null && StudyQuestionManager.getInstance().currentStep == 2) {
                    showLoading()
                    studyQuestionViewModel.loadStudyList(events)
                } else {
                    handleQuestions(questionEvents, lastAnswerCorrect)
                }
            }
        })
        val fileUploadViewModel = ViewModelProviders.of(this).get(FileUploadViewModel::class.java)
        val spokenExerciseViewModel = ViewModelProviders.of(this).get(SpokenExerciseViewModel::class.java)
        this.studyRecordAnswerListener = RecordAnswerListenerImpl(fileUploadViewModel, spokenExerciseViewModel)
    }

    override fun onDestroy() {
        super.onDestroy()
        val startTime = startTimeMillis
        if (startTime != 0L) {
            // The duration is truncated to whole seconds; for example, 125400 ms elapsed is
            // recorded as "125".
            val duration = (System.currentTimeMillis() - startTime) / 1000
            answerRecorder.recordDuration(duration.toString())
        }
    }

    /**
     * Only step 2 counts as study mode, so review and wrong-answer steps report false.
     */
    override fun isStudyMode(): Boolean {
        return StudyQuestionManager.getInstance().currentStep == 2
    }

    /**
     * Step 1 shows the review title, and every other step shows the start title.
     */
    open fun cloudTitle(): String {
        return if (StudyQuestionManager.getInstance().currentStep == 1) {
            getString(R.string.review)
        } else if (StudyQuestionManager.getInstance().currentStep == 2) {
            getString(R.string.start)
        } else {
            getString(R.string.start)
        }
    }

    /**
     * Adapts the two view models to RecordAnswerListener: upload results come from
     * FileUploadViewModel's live data, and a finished answer advances the outer activity's
     * progress.
     */
    inner class RecordAnswerListenerImpl(
        private val fileUploadViewModel: FileUploadViewModel,
        private val spokenExerciseViewModel: SpokenExerciseViewModel
    ) : RecordAnswerListener {
        override fun onAnswerFinished() {
            advanceProgress()
        }

        override fun getAnswerLiveData(): MutableLiveData<String> {
            return fileUploadViewModel.messageLiveData
        }

        override fun getSpokenGradeLiveData(): MutableLiveData<SpokenGradeData.SpokenGradeInfo> {
            return fileUploadViewModel.gradeLiveData
        }

        override fun uploadRecording(filePath: String, bookId: String, wordId: String, speakTime: String, speakStart: String, speakFinish: String) {
            fileUploadViewModel.uploadSpokenRecord(filePath, bookId, wordId, speakTime, speakStart, speakFinish)
        }

        override fun submitSpokenExercise(bookId: String) {
            // Submitting a spoken exercise is carried out by asking the view model to skip the
            // record questions for that book.
            spokenExerciseViewModel.skipRecordQuestions(bookId)
        }
    }
}
