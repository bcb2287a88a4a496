/*
 * Shows the result screen after a review task and sets the bottom button by the task's study type
 * and whether the study is finished. Result data comes from ReviewResultViewModel, which
 * initViewModel creates and fetchResult loads. observeViewModel caches the words that need
 * enhancement so the dialog can show them. The activity is subscribed to EventBus from before the
 * base onCreate until after onDestroy, so a SharePunchCoinEvent can clear the coin flag passed to
 * the share screen. Dictation study types get their own star artwork.
 */
package com.lanvavia.nnyc.module.study

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getStringValue
import com.lanvavia.nnyc.common.extension.start
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.eventbus.RefreshWordListEvent
import com.lanvavia.nnyc.eventbus.SharePunchCoinEvent
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.module.classes.WorkPagerActivity
import com.lanvavia.nnyc.module.review.NeedEnhanceWordsDialog
import com.lanvavia.nnyc.module.review.ReviewResultViewModel
import com.lanvavia.nnyc.module.viewmodel.BaseResultViewModel
import com.lanvavia.nnyc.module.wordlist.WordListTab
import com.lanvavia.nnyc.router.RouterHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/review/result")
class ReviewResultActivity : BaseResultActivity() {

    private lateinit var viewModel: ReviewResultViewModel

    /**
     * Stays null until the view model emits, so the dialog gets whatever value is held when it
     * opens, which may be null.
     */
    private var needEnhanceWordList: List<WordModel>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Subscribing before super.onCreate puts the subscriber in place before the base class's
        // creation work runs; onDestroy removes it.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Branches are checked in order and the first match wins. studyIsFinished() is compared to
     * true, so a null result counts as unfinished: with null and PLAN_REVIEW, the continue branch
     * runs. A finished PLAN_REVIEW or DICTATION_REVIEW falls through to the share branch at the
     * end.
     */
    override fun bindBottomButtonAction() {
        if (studyIsFinished() == true && taskModel?.studyType == StudyTaskType.CHECK_REVIEW.type) {
            findViewById<TextView>(R.id.textViewCheckIn).text = getString(R.string.finish)
            findViewById<TextView>(R.id.textViewCheckIn).setOnClickListener { finish() }
            handleShareStudyReportVisibility()
            return
        } else if (studyIsFinished() != true && (taskModel?.studyType == StudyTaskType.PLAN_REVIEW.type)) {
            findViewById<TextView>(R.id.textViewCheckIn).text =
                if (ConfigHelper.isPlanStudyUseWord()) getStringValue(R.string.continueStudy) else getStringValue(
                    R.string.continue_review
                )
            findViewById<TextView>(R.id.textViewCheckIn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    continueReviewAndExit()
                }
            })
            handleShareStudyReportVisibility()
            return
        } else if (studyIsFinished() != true && (taskModel?.studyType == StudyTaskType.DICTATION_REVIEW.type)) {
            findViewById<TextView>(R.id.textViewCheckIn).text = getStringValue(R.string.continue_dictation)
            findViewById<TextView>(R.id.textViewCheckIn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    continueReviewAndExit()
                }
            })
            handleShareStudyReportVisibility()
            return
        }
        // Homework types: a finished task opens the homework pager with reviewId, using 0L when
        // the id is null. An unfinished task resumes the review.
        if (taskModel?.studyType == StudyTaskType.WORK_DICTATION_REVIEW.type || taskModel?.studyType == StudyTaskType.WORK_WORD_REVIEW.type) {
            if (studyIsFinished() == true) {
                findViewById<TextView>(R.id.textViewCheckIn).text = "\u67e5\u770b\u4f5c\u4e1a\u62a5\u544a"
                findViewById<TextView>(R.id.textViewCheckIn).setOnClickListener {
                    WorkPagerActivity.start(this, taskModel?.reviewId ?: 0L)
                }
            } else {
                findViewById<TextView>(R.id.textViewCheckIn).text = "\u7ee7\u7eed\u505a\u4f5c\u4e1a"
                findViewById<TextView>(R.id.textViewCheckIn).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        continueReviewAndExit()
                    }
                })
            }
        } else {
            // Every other type opens the share screen. The word count defaults to 0, and the coin
            // is shown only when isShowCoin is exactly 1.
            findViewById<TextView>(R.id.textViewCheckIn).setOnClickListener {
                (
                    ShareReviewActivity.createIntent(
                        this,
                        viewModel.reviewResultData?.allWordsNum ?: 0,
                        StudyTaskType.valueOfType(taskModel?.studyType),
                        viewModel.reviewResultData?.isShowCoin == 1
                    )).start(
                    this@ReviewResultActivity
                )
            }
        }
        // Each path through this method calls the visibility handler exactly once before it
        // returns.
        handleShareStudyReportVisibility()
    }

    @Subscribe
    fun sharePunchCoinEvent(event: SharePunchCoinEvent) {
        // After this event, later taps on the share button pass false for the coin flag.
        viewModel.reviewResultData?.isShowCoin = 0
    }

    private fun handleShareStudyReportVisibility() {
        // This only ever sets VISIBLE, and only for finished dictation or plan reviews. Otherwise
        // the view keeps its current visibility. The click listener below is attached in every
        // case.
        if (taskModel?.studyType == StudyTaskType.DICTATION_REVIEW.type || taskModel?.studyType == StudyTaskType.PLAN_REVIEW.type) {
            if (displayData?.isFinished == true) {
                findViewById<TextView>(R.id.textViewShareStudyReport).visibility = View.VISIBLE
            }
        }
        findViewById<TextView>(R.id.textViewShareStudyReport).setOnClickListener {
            RouterHelper.goShareReviewPlanStudyReport(
                taskModel?.reviewId,
                viewModel.reviewResultData?.reviewPlanName
            )
        }
    }

    /**
     * Starts the next task with the same type and review id, then finishes so Back does not return
     * to this result screen.
     */
    private fun continueReviewAndExit() {
        RouterHelper.startReviewWordTask(
            StudyTaskType.valueOfType(taskModel?.studyType),
            taskModel?.reviewId
        )
        finish()
    }

    override fun initViewModel(): BaseResultViewModel {
        // The factory ignores modelClass and always builds a ReviewResultViewModel with an
        // unchecked cast. ViewModelProviders keeps the same instance across configuration changes.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ReviewResultViewModel() as T
            }
        }).get(ReviewResultViewModel::class.java)
        return viewModel
    }

    override fun fetchResult() {
        // A null study type is passed to valueOfType as 0 here, while the other call sites pass
        // null.
        viewModel.fetchReviewResult(
            taskModel?.reviewId,
            StudyTaskType.valueOfType(taskModel?.studyType ?: 0)
        )
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The observer is bound to this activity's lifecycle, so it only receives updates while
        // the activity is active.
        viewModel.bindNeedToEnhanceWordList.observe(this, object : Observer<List<WordModel>?> {
            override fun onChanged(t: List<WordModel>?) {
                needEnhanceWordList = t
            }
        })
    }

    override fun showNeedEnhanceWordDialog() {
        NeedEnhanceWordsDialog(
            this, getString(R.string.need_enhance_word), needEnhanceWordList
        ).show()
    }

    override fun bindBasicView(data: BaseResultViewModel.ResultDisplayData) {
        super.bindBasicView(data)
        // Each bind posts a refresh of the error-words tab, so the word list reflects the review
        // just finished.
        EventBus.getDefault().post(RefreshWordListEvent(WordListTab.ERROR_WORDS))
        findViewById<TextView>(R.id.textViewHint).text = data.hint
    }

    /**
     * Images are passed in the order one star, two stars, three stars, in progress.
     */
    override fun getResultImages(): ResultImages {
        return ResultImages(
            getOneStarImage(),
            getTwoStarImage(),
            getThreeStarImage(),
            getInProgressImage()
        )
    }

    /**
     * For non-dictation types, the one-star case uses the same two-star review image as
     * getTwoStarImage.
     */
    private fun getOneStarImage(): Int {
        if (taskModel?.studyType == StudyTaskType.DICTATION_REVIEW.type || taskModel?.studyType == StudyTaskType.WORK_DICTATION_REVIEW.type) {
            return R.drawable.image_dictation_one_or_two_star
        }
        return R.drawable.image_review_result_two_stars
    }

    private fun getTwoStarImage(): Int {
        if (taskModel?.studyType == StudyTaskType.DICTATION_REVIEW.type || taskModel?.studyType == StudyTaskType.WORK_DICTATION_REVIEW.type) {
            return R.drawable.image_dictation_one_or_two_star
        }
        return R.drawable.image_review_result_two_stars
    }

    private fun getThreeStarImage(): Int {
        if (taskModel?.studyType == StudyTaskType.DICTATION_REVIEW.type || taskModel?.studyType == StudyTaskType.WORK_DICTATION_REVIEW.type) {
            return R.drawable.image_dictation_three_star
        }
        return R.drawable.image_review_result_three_stars
    }

    /**
     * Same image for every study type.
     */
    private fun getInProgressImage(): Int {
        return R.drawable.image_result_in_learning_squirrel
    }
}
