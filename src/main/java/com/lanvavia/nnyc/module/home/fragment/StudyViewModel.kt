/*
 * Holds the study page's server data in three LiveData fields, each filled by its own load method.
 * Each method starts an async ApiExecutor request, gives it a JsonToken type describing the
 * DataResult wrapper to parse, stores result.data on success and shows a failure toast otherwise.
 * Observers get updates through the LiveData. The three requests do not depend on each other and
 * can run in any order.
 */
package com.lanvavia.nnyc.module.home.fragment

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.remote.ActivityInfoData
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.StudyBookData
import com.lanvavia.nnyc.data.remote.TaskCenterDotData
import com.renrilin.library.api.json.type.JsonToken

class StudyViewModel : ViewModel() {
    val studyBookLiveData = MutableLiveData<StudyBookData>()
    val taskCenterDotLiveData = MutableLiveData<TaskCenterDotData>()
    val activityInfo = MutableLiveData<ActivityInfoData>()
    fun loadStudyBookInfo() {
        // The anonymous JsonToken subclass keeps the full generic type DataResult<StudyBookData>
        // available at runtime as the parse target.
        ApiExecutor.executeOnAsync(StudyApi.getStudyBookInfo(), object : JsonToken<DataResult<StudyBookData>>() {}.type)
                .successCallback { result: DataResult<StudyBookData> ->
                    studyBookLiveData.value = result.data
                }
                .showFailureToast()
    }

    fun getTaskCenterDot() {
        // Same flow as loadStudyBookInfo, but it fills taskCenterDotLiveData.
        ApiExecutor.executeOnAsync(StudyApi.getTaskCenterDot(), object : JsonToken<DataResult<TaskCenterDotData>>() {}.type)
                .successCallback { result: DataResult<TaskCenterDotData> ->
                    taskCenterDotLiveData.value = result.data
                }
                .showFailureToast()
    }


    fun getActivityInfo_2(){
        // Same flow again, but the result goes into activityInfo.
        ApiExecutor.executeOnAsync(StudyApi.getActivityInfo(), object : JsonToken<DataResult<ActivityInfoData>>() {}.type)
                .successCallback { result: DataResult<ActivityInfoData> ->
                    activityInfo.value = result.data
                }
                .showFailureToast()
    }



}
