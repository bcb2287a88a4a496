/*
 * Loads a unit's study result from the server and turns it into two observable outputs: the unit
 * list for the map view and a header model for the chosen unit. fetchStudyResult stores the
 * response in studyResult first, because covertData later reads whichPeople from it. It then hands
 * an update block to the inherited handleResultCalculateStatus. changeStudyUnit works on its own
 * and only reports success. Both requests show a toast with the error message when they fail.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MutableLiveData
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.extension.getStringValue
import com.lanvavia.nnyc.data.remote.BookApi
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.StudyResultData
import com.lanvavia.nnyc.data.remote.UnitData
import com.lanvavia.nnyc.data.remote.UnitLearnStatus
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.eventbus.RefreshReviewPlanStatusEvent
import com.lanvavia.nnyc.helper.UnitMapViewHelper
import com.lanvavia.nnyc.utils.PopupUtils
import com.renrilin.library.api.json.type.JsonToken
import api.ApiExecutor
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

/**
 * 学习结果页面的ViewModle
 */
class StudyResultViewModel : BaseResultViewModel() {

    /**
     * Holds the full unit list from the latest successful fetch, which drives the map view.
     */
    val bindStudyResultMapView = MutableLiveData<ArrayList<UnitData>>()

    /**
     * Carries no data. It is set once the unit-change request succeeds, so observers react only to
     * the event itself.
     */
    val selectUnitSuccess = MutableLiveData<Unit>()

    /**
     * Stays null until a fetch succeeds. covertData reads whichPeople from this field, so headers
     * built before that have a null whichPeople.
     */
    var studyResult: StudyResultData? = null

    fun fetchStudyResult(bookId: Long?, unitId: Long?, workId: Long?) {
        val request = StudyApi.getStudyResult(bookId, unitId, workId)
        // The anonymous JsonToken subclass keeps the full generic type
        // DataResult<StudyResultData>, so the executor can parse the nested data.
        val type = object : JsonToken<DataResult<StudyResultData>>() {}.getType()
        ApiExecutor.executeOnAsync<DataResult<StudyResultData>>(request, type)
                .successCallback { result ->
                    result.data?.apply {
                        studyResult = this
                        // The map list, the header and the refresh event are all updated inside
                        // this block. They change only if handleResultCalculateStatus runs the
                        // block for the given countStatus.
                        handleResultCalculateStatus(countStatus){
                            bindStudyResultMapView.value = list
                            // Picks the first unit whose unitId matches the requested one; list
                            // entries may be null. If nothing matches, covertData gets null and
                            // the header stays as it was.
                            covertData(list.firstOrNull { it?.unitId == unitId })
                            //通知刷新复习计划状态
                            EventBus.getDefault().post(RefreshReviewPlanStatusEvent())
                        }
                    }
                }.failureCallback { errorMsg ->
                    PopupUtils.showToast(errorMsg)
                }
    }

    /**
     * Builds the header for one unit. The unit is finished when its status equals FINISHED.
     * Progress is the validated rate times 100, truncated, so a valid progress of 0.756 gives 75.
     */
    fun covertData(unitData: UnitData?) {
        unitData?.apply {
            // A missing unit name becomes an empty string, so the title format never gets a null.
            val unitTitleAndHint = handelResultTitleAndHint(unitName ?: "", stars)
            bindBasicView.value = ResultDisplayData(type = StudyTaskType.STUDY.type,
                    isFinished = status == UnitLearnStatus.FINISHED.status, name = unitTitleAndHint.first,
                    hint = unitTitleAndHint.second, star = stars,
                    progress = (UnitMapViewHelper.getValidProgress(rate?.toFloat()) * 100).toInt(),
                    whichPeople = studyResult?.whichPeople)
        }
    }

    fun changeStudyUnit(bookId: Long?, unitId: Long?) {
        val request = BookApi.chooseStudyBook(bookId, unitId)
        val type = object : JsonToken<BaseResult>() {}.getType()
        ApiExecutor.executeOnAsync<BaseResult>(request, type)
                .successCallback {
                    selectUnitSuccess.value = Unit
                }.failureCallback { errorMsg ->
                    PopupUtils.showToast(errorMsg)
                }
    }

    /**
     * 处理结果显示头部文案和提示
     */
    private fun handelResultTitleAndHint(name: String, starNumber: Int?): Pair<String, String> {
        // Two and three stars share one title format but use different hints. Zero stars uses the
        // bare name. A null or unknown star count gives two empty strings.
        return when {
            starNumber == ResultStarType.ONE_STAR.stars ->
                Pair(
                        appContext.getString(R.string.study_result_one_star_format, name),
                        getStringValue(R.string.study_result_one_star_hint)
                )
            starNumber == ResultStarType.TWO_STARS.stars ->
                Pair(
                        appContext.getString(R.string.study_result_two_and_three_stars_format, name),
                        getStringValue(R.string.study_result_two_stars_hint)
                )
            starNumber == ResultStarType.THREE_STATS.stars ->
                Pair(
                        appContext.getString(R.string.study_result_two_and_three_stars_format, name),
                        getStringValue(R.string.study_result_three_stars_hint)
                )
            starNumber==ResultStarType.ZERO_STAR.stars->
                Pair(
                        name,
                        getStringValue(R.string.study_result_in_progress_hint)
                )
            else -> Pair("", "")
        }
    }
}
