/*
 * Runs a review session over previously wrong questions for one book, on top of
 * BaseStudyWordActivity and the shared StudyQuestionManager singleton. onCreate reads the book id,
 * starts the WRONG flow and gets the view model, all before super.onCreate runs. Each submitted
 * answer is recorded, and its word's pending event is removed from the manager and reported
 * through WrongQuestionViewModel; the next question is then requested by setting
 * answerFinishLiveData to true. Leaving through onBackPressed closes the screen, opens
 * WrongFinishActivity once an answer has been reported, and clears the manager's state.
 */
package com.lanvavia.nnyc.module.wordsbook

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.QuestionEventData
import com.lanvavia.nnyc.data.remote.result.data.StudyQuestionListData
import com.lanvavia.nnyc.ext.ifSuccess
import com.lanvavia.nnyc.ext.otherwise
import com.lanvavia.nnyc.manager.StudyQuestionManager
import com.lanvavia.nnyc.module.study.BaseStudyWordActivity
import com.lanvavia.nnyc.module.study.RecordAnswerListener
import com.lanvavia.nnyc.module.study.WrongFinishActivity
import com.lanvavia.nnyc.module.study.fragment.BaseStudyWordFragment
import com.lanvavia.nnyc.module.viewmodel.WrongQuestionViewModel
import com.lanvavia.nnyc.state.LoadingStateManager
import com.lanvavia.nnyc.widget.CloudView

class WrongReviewActivity : BaseStudyWordActivity() {

    /**
     * Cleared as soon as an answer is reported; while false, onBackPressed opens
     * WrongFinishActivity.
     */
    private var shouldShowFinish = true

    lateinit var wrongQuestionViewModel: WrongQuestionViewModel

    /**
     * Taken from the "book_id" extra that start puts in; when null, showStudyStart loads no list.
     */
    private var bookId: String? = null

    fun getReviewTitle(): String {
        return getString(R.string.review)
    }

    override fun getRecordAnswerListener(): RecordAnswerListener? {
        return null
    }

    fun shouldShowProgress(): Boolean {
        return false
    }

    /**
     * Ignores the question, result and resource id and only moves the fragment on, with an empty
     * callback.
     */
    fun onQuestionFinished(data: StudyQuestionListData.QuestionsData?, correct: Boolean, resId: Int,
                                    studyFragment: BaseStudyWordFragment) {
        studyFragment.toNextQuestion {}
    }

    /**
     * Ignores value and always asks the manager for the next question.
     */
    override fun showCompletedState(value: Boolean) {
        studyQuestionManager.loadNextQuestion()
    }


    /**
     * The step is advanced before the null check, so it moves even without a book id. Only step 2
     * fetches the wrong-question list; any other step leaves the screen through onBackPressed.
     */
    override fun showStudyStart() {
        StudyQuestionManager.getInstance().nextStep()
        if (bookId == null) {
            return
        }
        if (StudyQuestionManager.getInstance().currentStep == 2) {
            wrongQuestionViewModel.loadWrongQuestionList(bookId!!)
        } else {
            onBackPressed()
        }
    }


    override fun onStudyInit() {
        super.onStudyInit()
        // In the otherwise branch the cloud view gets the review title, the remaining count and
        // "start", then plays; its onFinish marks the answer finished. In the ifSuccess branch the
        // answer is marked finished at once.
        wrongQuestionViewModel.hasQuestions.observe(this, Observer {
            it.otherwise {
                findViewById<CloudView>(R.id.studyCloudView).init(getReviewTitle(), studyQuestionManager.remainingCount(), "start", object : CloudView.CloudViewListener {
                    override fun onFinish() {
                        StudyQuestionManager.getInstance().answerFinishLiveData.value = true
                    }
                })
                findViewById<CloudView>(R.id.studyCloudView).play()
            }
            it?.ifSuccess {
                StudyQuestionManager.getInstance().answerFinishLiveData.value = true
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        bookId = intent.getStringExtra("book_id")
        StudyQuestionManager.getInstance().startFlow(StudyQuestionManager.FlowType.WRONG)
        wrongQuestionViewModel = ViewModelProviders.of(this).get(WrongQuestionViewModel::class.java)
        super.onCreate(savedInstanceState)
    }


    override fun onStudyComplete() {
        onBackPressed()
    }

    /**
     * Example: a question with wordId "w1" is recorded, that word's event is moved into a one-item
     * list and reported, and shouldShowFinish becomes false. A null question or wordId records the
     * answer but reports nothing. Progress advances and answerFinishLiveData is set in both cases.
     */
    override fun onAnswerSubmitted(question: StudyQuestionListData.QuestionsData?, answer: String?, correct: Boolean?, t: Long?) {
        val wordId = question?.wordId
        recordAnswer(question, answer, correct, t)
        val eventList = if (wordId != null) {
            ArrayList<QuestionEventData>().apply {
                this.add(StudyQuestionManager.getInstance().removeEvent(wordId))
            }
        } else {
            null
        }

        if (eventList != null) {
            shouldShowFinish = false
            wrongQuestionViewModel.reportWrongQuestionAnswer(eventList)
        }

        advanceProgress()
        StudyQuestionManager.getInstance().answerFinishLiveData.value = true
    }

    private fun recordAnswer(question: StudyQuestionListData.QuestionsData?, answer: String?,
                                            correct: Boolean?, t: Long?): QuestionEventData {

        // Maps correct to the result passed on: true gives 1, false gives 0, null stays null.
        val result = if (correct == null) {
            null
        } else {
            if (correct) {
                1
            } else {
                0
            }
        }
        return StudyQuestionManager.getInstance().recordAnswer(
                question, 1, answer, result, t)
    }

    /**
     * Does not call super; it finishes directly. After a reported answer it sets showFinish to "0"
     * and opens WrongFinishActivity. The manager's state is cleared on every call.
     */
    override fun onBackPressed() {
        finish()
        if (!shouldShowFinish) {
            LoadingStateManager.AppState.getInstance().showFinish.value = "0"
            launchAndFinish(WrongFinishActivity::class.java)
        }
        StudyQuestionManager.getInstance().clearAll();
    }

    /** Opens the given screen and closes this one. */
    private fun launchAndFinish(target: Class<out Activity>) {
        startActivity(Intent(this, target))
        finish()
    }

    /**
     * Shows progress as a one-based position next to currentStudyId, so progress 0 is shown as
     * "1".
     */
    override fun updateTitle() {
        findViewById<TextView>(R.id.studyProgressTextView).text =
                String.format(getString(R.string.review_title_progress), (progress + 1).toString(), currentStudyId)
    }

    companion object {
        /**
         * bookId travels under "book_id" and is read back in onCreate.
         */
        fun start(context: Context, bookId: String) {
            val starter = Intent()
            starter.setClass(context, WrongReviewActivity::class.java)
            starter.putExtra("book_id", bookId)
            context.startActivity(starter)
        }
    }

}
