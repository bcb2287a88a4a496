/*
 * Runs a dictation study session for one word list. The word list id arrives through the launch
 * intent, DictationQuestionViewModel loads and reports the list, and StudyQuestionManager records
 * each answer and holds the pending events. Each submitted answer becomes a 1/0 flag and is
 * recorded; once the last question is answered correctly, the collected events are reported for
 * the list. LiveData observers registered in onStudyInit update the progress text, start the cloud
 * animation and open the finish screen. Leaving early goes through a confirmation dialog that
 * submits the answers, and destroying the activity clears the shared manager.
 */
package com.lanvavia.nnyc.module.wordsbook

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.QuestionEventData
import com.lanvavia.nnyc.data.remote.result.data.StudyQuestionListData.QuestionsData
import com.lanvavia.nnyc.ext.ResultHelper
import com.lanvavia.nnyc.manager.StudyQuestionManager
import com.lanvavia.nnyc.module.study.BaseStudyWordActivity
import com.lanvavia.nnyc.module.study.CustomStudyFinishActivity
import com.lanvavia.nnyc.module.study.RecordAnswerListener
import com.lanvavia.nnyc.module.study.fragment.BaseStudyWordFragment
import com.lanvavia.nnyc.module.viewmodel.DictationQuestionViewModel
import com.lanvavia.nnyc.widget.CloudView
import com.lanvavia.nnyc.widget.DialogFactory
import com.lanvavia.nnyc.widget.TitleDialog

class DictationStudyActivity : BaseStudyWordActivity(){

    lateinit var dictationQuestionViewModel: DictationQuestionViewModel

    override fun getRecordAnswerListener(): RecordAnswerListener? = null

    private var wordListId : String? = null

    /**
     * Events drained from StudyQuestionManager by the last submit; null unless that answer
     * finished the list.
     */
    private var questionEvents: ArrayList<QuestionEventData>? = null

    /**
     * Last correctness value passed to onAnswerSubmitted, which handleEvents forwards to
     * answerFinishLiveData.
     */
    private var answerFinished: Boolean? = null

    /**
     * Kept in a field so the dialog's own click listener can dismiss it.
     */
    private var backDialog: TitleDialog? = null

    /**
     * Progress text shown by updateTitle; each titleLiveData value replaces it, and a null value
     * is mapped back to "0".
     */
    private var currentProgress: String = "0"

    companion object Launcher {
        /**
         * The "word_list_id" extra key must match the one read in initProgressBar.
         */
        fun start(context: Context, wordListId: String) {
            val intent = Intent()
            intent.setClass(context, DictationStudyActivity::class.java)
            intent.putExtra("word_list_id", wordListId)
            context.startActivity(intent)
        }
    }

    /**
     * Only a successful result moves on to the next question; false leaves the current question in
     * place.
     */
    override fun showCompletedState(studyResult: Boolean) {
        if (studyResult) {
            studyQuestionManager.loadNextQuestion()
        }
    }

    /**
     * currentStudyId comes from the base class; the text changes only when updateTitle runs, not
     * when the titleLiveData observer stores a new value.
     */
    override fun updateTitle() {
        val studyProgressTextView = findViewById<TextView>(R.id.studyProgressTextView)
        val progressTitle = getString(R.string.title_progress)
        studyProgressTextView.text = String.format(progressTitle, currentProgress, currentStudyId)
    }

    fun shouldShowProgress(): Boolean {
        return true
    }

    override fun showStudyStart() {
        wordListId?.let { dictationQuestionViewModel.loadWordList(it) }
    }

    override fun onStudyComplete() {
        finish()
    }

    /**
     * Example: answer true gives flag 1, false gives 0 and null stays null. The flag is recorded,
     * then buildEventList decides whether the list is done, and handleEvents either updates the
     * answer state or reports the list.
     */
    override fun onAnswerSubmitted(
        questionsData: QuestionsData?,
        result: String?,
        answer: Boolean?,
        duration: Long?
    ) {
        if ((dictationQuestionViewModel) == null) return
        answerFinished = answer
        val answerBoolean = if (answer == null) null else answer
        val answerFlag = if (answerBoolean != null) {
            if (answerBoolean) {
                1
            } else {
                0
            }
        } else {
            null
        }
        val eventData = recordAnswer(questionsData, result, answerFlag, duration)
        questionEvents = buildEventList(questionsData, eventData, answerFlag)
        handleEvents(questionEvents, answerFinished)
    }



    /**
     * A wrong result shows a hint chosen by id; 3 and any id outside 1..3 both show the third
     * hint. A right result moves on only while the fragment is not being removed.
     */
    fun onQuestionFinished(
        questionsData: QuestionsData?,
        result: Boolean,
        id: Int,
        studyFragment: BaseStudyWordFragment
    ) {
        if (!result) {
            when (id) {
                1 -> {
                    studyFragment.showFirstHint()
                }
                2 -> {
                    studyFragment.showSecondHint()
                }
                3 -> {
                    studyFragment.showThirdHint()
                }
                else -> {
                    studyFragment.showThirdHint()
                }
            }
        }
        else{
            if (!studyFragment.isRemoving){
                studyFragment.toNextQuestion{}
            }
        }
    }

    /**
     * The view model and wordListId are assigned before super.onCreate, so any override reached
     * during base creation already sees them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        dictationQuestionViewModel = ViewModelProviders.of(this).get(DictationQuestionViewModel::class.java)
        initProgressBar()
        super.onCreate(savedInstanceState)
    }

    private fun initProgressBar() {
        wordListId = intent.getStringExtra("word_list_id")
    }

    override fun onStudyInit() {
        super.onStudyInit()
        // When the finished value passes ResultHelper.onTrue, the finish screen opens in "listen"
        // mode for this word list; nothing opens if no id was passed.
        dictationQuestionViewModel.finishedLiveData.observe(this, Observer {
            ResultHelper.onTrue(it){
                val wordListId = bindClickListeners()
                if (wordListId != null) {
                    CustomStudyFinishActivity.start(this, "listen", wordListId)
                }
            }
        })
        dictationQuestionViewModel.titleLiveData.observe(this, Observer {
            currentProgress = it ?: "0"
        })
        // A value passing onTrue sets up the cloud view with the remaining question count and
        // plays it, and the end of the animation marks the answer as finished. A non-null value
        // handled by onFalseAfter marks it finished at once, with no animation.
        dictationQuestionViewModel.changedLiveData.observe(this, Observer {
            ResultHelper.onTrue(it){
                val remainingCount = studyQuestionManager.remainingCount()
                findViewById<CloudView>(R.id.studyCloudView).init(initViewModels(), remainingCount, "start", object : CloudView.CloudViewListener {
                    override fun onFinish() {
                        StudyQuestionManager.getInstance().answerFinishLiveData.value = true
                    }
                })
                findViewById<CloudView>(R.id.studyCloudView).play()
            }
            it?.let {
                ResultHelper.onFalseAfter(it){
                    StudyQuestionManager.getInstance().answerFinishLiveData.value = true
                }
            }
        })
    }

    /**
     * Returns the word list id read from the launch intent, or null if the extra was missing.
     */
    fun bindClickListeners() : String? {
        return wordListId
    }

    /**
     * String resource passed to the cloud view's init call.
     */
    fun initViewModels(): String {
        return getString(R.string.start)
    }

    /**
     * The constant 1 is passed to StudyQuestionManager.recordAnswer together with the flag and the
     * duration.
     */
    private fun recordAnswer(
        questionsData: QuestionsData?,
        result: String?,
        answer: Int?,
        duration: Long?
    ): QuestionEventData {
        return StudyQuestionManager.getInstance()
            .recordAnswer(questionsData, 1, result, answer, duration)
    }

    // Only a correct answer to a non-recording question, with nothing remaining, hands back the collected events.
    private fun buildEventList(
        questionsData: QuestionsData?,
        eventData: QuestionEventData,
        answer: Int?
    ): ArrayList<QuestionEventData>? {
        // A missing question or question type ends the check with no events.
        val question = questionsData?.question ?: return null
        val presentType = question.type ?: return null

        if (presentType?.let { StudyQuestionManager.StudyQuestionType.WORD_RECORD_TYPE.matches(it) }!!) {
            return null
        }

        val isAnswerCorrect = answer == 1
        if (!isAnswerCorrect) {
            return null
        }

        // Events are drained only when no questions remain, so earlier correct answers keep
        // accumulating in the manager.
        if (StudyQuestionManager.getInstance().remainingCount() != 0) {
            return null
        }

        return StudyQuestionManager.getInstance().drainEvents()
    }

    private fun handleEvents(
        questionEvents: ArrayList<QuestionEventData>?,
        answerFinished: Boolean?
    ) {
        // With no events, the answer state is pushed to answerFinishLiveData, and progress
        // advances only for a true answer; a null answer changes neither.
        if (questionEvents == null) {
            answerFinished?.let { studyQuestionManager.answerFinishLiveData?.value = it }
            answerFinished?.let {
                ResultHelper.onTrue(it){
                    advanceProgress()
                }
            }
        } else {
            // With events, loading is shown first; if wordListId is missing, the method returns
            // here without advancing progress or reporting.
            showLoading()
            val wordListId = wordListId ?: run {
                return
            }
            advanceProgress()
            dictationQuestionViewModel.reportWordList(wordListId, questionEvents)
        }
    }

    /**
     * StudyQuestionManager is a shared instance, so its state is cleared when this activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        StudyQuestionManager.getInstance().clearAll()
    }

    /**
     * Always shows the leave confirmation dialog and returns false.
     */
    override fun hideKeyboardIfShown(): Boolean {
        showQuestionErrorDialog()
        return false
    }

    /**
     * Cancel only dismisses the dialog. Confirm dismisses it, finishes the activity and submits
     * the answers for the list. Any other view id does nothing.
     */
    private fun showQuestionErrorDialog() {
        backDialog = DialogFactory.createTitleDialog(
                this,
                getString(R.string.sureBackToMainView),
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        when (v.id) {
                            R.id.cancelDialogButton -> {
                                backDialog?.dismiss()
                            }
                            R.id.confirmDialogButton -> {
                                initScreenShotListener()
                            }
                            else -> {
                            }
                        }
                    }
                })
        backDialog?.show()
    }

    /**
     * Calling finish only schedules teardown, so submitAnswers still runs after it.
     */
    private fun initScreenShotListener() {
        backDialog?.dismiss()
        finish()
        wordListId?.let { dictationQuestionViewModel.submitAnswers(it) }
    }
}
