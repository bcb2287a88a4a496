/*
 * Fetches the study report for a given time through ApiExecutor and publishes the parsed data to
 * observers through studyReportData. A failure is handed to showFailureToast and leaves the
 * LiveData unchanged, so observers keep the last report they received.
 */
package com.lanvavia.nnyc.module.studyreport

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.StudyReportData
import com.renrilin.library.api.json.type.JsonToken

class StudyReportViewModel : ViewModel() {
    val studyReportData = MutableLiveData<StudyReportData>()

    fun getStudyReport(time: Long) {
        ApiExecutor.executeOnAsync(StudyApi.getStudyReport(time), object : JsonToken<DataResult<StudyReportData>>() {}.type)
            .successCallback { studyReportData.postValue(it.data) }
            .showFailureToast()
    }
}
