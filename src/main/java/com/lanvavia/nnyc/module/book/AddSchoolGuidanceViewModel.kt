/*
 * Runs the two school API requests asynchronously and posts their results to LiveData; postValue
 * lets the callbacks deliver from any thread. On failure a toast is shown and neither LiveData
 * changes.
 */
package com.lanvavia.nnyc.module.book

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor
import api.ApiRequest

import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.remote.SchoolData
import com.lanvavia.nnyc.data.remote.StudyApi
import com.renrilin.library.api.json.type.JsonToken

import java.lang.reflect.Type

class AddSchoolGuidanceViewModel : ViewModel() {

    val schoolData = MutableLiveData<List<SchoolData>>()
    val commitResult = MutableLiveData<Boolean>()

    fun searchSchool(name: String, areaId: Long) {
        val request = StudyApi.searchSchool(name, areaId)
        // The anonymous JsonToken subclass keeps the full generic type, so the response parses as
        // a list of SchoolData.
        val type: Type = object : JsonToken<DataResult<List<SchoolData>>>() {}.type
        ApiExecutor.executeOnAsync<DataResult<List<SchoolData>>>(request, type)
            .successCallback {
                schoolData.postValue(it.data)
            }
            .showFailureToast()

    }

    fun commitSchoolInfo(schoolId: Long, areaId: Long) {
        val request = StudyApi.commitSchoolInfo(schoolId, areaId)
        val type: Type = object : JsonToken<BaseResult>() {}.type
        ApiExecutor.executeOnAsync<BaseResult>(request, type)
            .successCallback {
                // Only true is ever posted; observers treat any emission as success.
                commitResult.postValue(true)
            }
            .showFailureToast()
    }
}
