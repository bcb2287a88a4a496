/*
 * Loads a review's result from the study API and turns it into display state for a result screen.
 * fetchReviewResult runs the request asynchronously. On success it keeps the raw data and passes
 * the rest to the inherited handleResultCalculateStatus with the result's count status. Inside
 * that block it notifies the plan page, fills bindBasicView through covertData and publishes the
 * words that need more work. bindHint and buildName pick texts by the numeric learnType, so a type
 * missing from their when branches yields an empty string, and failures only show a toast.
 */
package com.lanvavia.nnyc.module.review

import android.arch.lifecycle.MutableLiveData
import api.ApiExecutor
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.extension.getStringValue
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.data.remote.ReviewResultData
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.eventbus.RefreshReviewPlanStatusEvent
import com.lanvavia.nnyc.module.viewmodel.BaseResultViewModel
import com.renrilin.library.api.json.type.JsonToken
import org.greenrobot.eventbus.EventBus

class ReviewResultViewModel: BaseResultViewModel() {

    /**
     * Holds the last successfully fetched result. It stays null until a response with non-null
     * data arrives, and it is set before the count-status block is handed over.
     */
    var reviewResultData: ReviewResultData? = null
    /**
     * Emits the result's needEnhanceWordList, which may be null when the response has none.
     */
    val bindNeedToEnhanceWordList = MutableLiveData<List<WordModel>>()
    fun fetchReviewResult(reviewId: Long?,studyTaskType: StudyTaskType?){
        ApiExecutor.executeOnAsync(StudyApi.fetchReviewStudyResult(reviewId,studyTaskType), object : JsonToken<DataResult<ReviewResultData>>(){}.type)
            .successCallback {
                // A success with null data changes nothing: no field, LiveData or event is
                // touched.
                it.data?.also {data ->
                    reviewResultData = data
                    handleResultCalculateStatus(data.countStatus){
                        //刷新计划页面
                        EventBus.getDefault().post(RefreshReviewPlanStatusEvent())
                        covertData(data)
                        bindNeedToEnhanceWordList.value = data.needEnhanceWordList
                    }

                }
            }
            .showFailureToast()
    }

    fun covertData(data: ReviewResultData){
        // star and progress both take the score, and needEnhanceWordCount is null, not zero, when
        // the word list is missing.
        bindBasicView.value = ResultDisplayData(
            type = data.learnType,
            isFinished = hasFinished(data),
            name = buildName(data),
            hint = bindHint(data),
            star = data.score,
            progress = data.score,
            reviewWordCount = data.allWordsNum,
            betterWordCount = data.knowWordsNum,
            reminderWordCount = data.reminderWord,
            needEnhanceWordCount = data.needEnhanceWordList?.size,
            whichPeople = data.whichPeople
        )
    }

    private fun bindHint(data: ReviewResultData): String{
        // Plan and dictation reviews share the one- to three-star hints and differ only at zero
        // stars. A score outside those four values gives an empty hint, and a check review gets
        // one hint whatever its score.
        return when(data.learnType){
            StudyTaskType.PLAN_REVIEW.type->{
                when(data.score){
                    ResultStarType.ONE_STAR.stars->getStringValue(R.string.review_plan_or_dictation_one_star_hint)
                    ResultStarType.TWO_STARS.stars->getStringValue(R.string.review_plan_or_dictation_two_star_hint)
                    ResultStarType.THREE_STATS.stars->getStringValue(R.string.review_plan_or_dictation_three_star_hint)
                    ResultStarType.ZERO_STAR.stars->{
                        getStringValue(R.string.review_plan_progress_hint)
                    }
                    else->""
                }
            }
            StudyTaskType.DICTATION_REVIEW.type->{
                when(data.score){
                    ResultStarType.ONE_STAR.stars->getStringValue(R.string.review_plan_or_dictation_one_star_hint)
                    ResultStarType.TWO_STARS.stars->getStringValue(R.string.review_plan_or_dictation_two_star_hint)
                    ResultStarType.THREE_STATS.stars->getStringValue(R.string.review_plan_or_dictation_three_star_hint)
                    ResultStarType.ZERO_STAR.stars-> getStringValue(R.string.review_plan_dictation_progress_hint)
                    else-> ""
                }
            }
            StudyTaskType.CHECK_REVIEW.type->{
                getStringValue(R.string.random_review_hint)
            }
            else -> ""
        }
    }

    /**
     * Nullable because the unfinished branches return reviewPlanName as it is. Plan reviews and
     * both work review types use the plan finish format once hasFinished is true, while dictation
     * reviews use their own format. Smart and check reviews always get a fixed text.
     */
    private fun buildName(data: ReviewResultData): String?{
        return when(data.learnType){
            StudyTaskType.SMART_REVIEW.type->{
                getStringValue(R.string.smart_review_finish)
            }
            StudyTaskType.PLAN_REVIEW.type->{
                if (hasFinished(data)) appContext.getString(R.string.review_plan_finish_name_format, data.reviewPlanName)
                else data.reviewPlanName
            }
            StudyTaskType.DICTATION_REVIEW.type->{
                if (hasFinished(data)) appContext.getString(R.string.review_plan_dictation_finish_name_format, data.reviewPlanName)
                else data.reviewPlanName
            }
            StudyTaskType.CHECK_REVIEW.type->{
                getStringValue(R.string.random_review_finish)
            }
            StudyTaskType.WORK_DICTATION_REVIEW.type,
            StudyTaskType.WORK_WORD_REVIEW.type->{
                if (hasFinished(data)) appContext.getString(R.string.review_plan_finish_name_format, data.reviewPlanName)
                else data.reviewPlanName
            }
            else -> ""
        }
    }

    /**
     * Maps finish state to integer codes: 1 for finished, 0 for not finished.
     */
    enum class ReviewResultStatus(val statusCode: Int?){
        FINISH(1),
        UNFINISH(0);
    }
}
