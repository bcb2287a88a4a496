/*
 * Sends a read-aloud score for a word to the server and publishes the coin amount the server
 * returns through studyCoin. Failures show a toast.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import api.ApiExecutor
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.remote.ScoreData
import com.lanvavia.nnyc.data.remote.StudyApi
import com.renrilin.library.api.json.type.JsonToken

class WordReadAfterViewModel : ViewModel() {

    val studyCoin = MutableLiveData<Int>()

    fun updateStudyScope(wordId: Long?, score: Int) {
        val request = StudyApi.updateStudyScope(wordId, score)
        val type = object : JsonToken<DataResult<ScoreData?>>() {}.type
        ApiExecutor.executeOnAsync<DataResult<ScoreData>>(request, type)
                .successCallback {
                    // If the response has no data or no coin value, studyCoin is set to null
                    // rather than left as it was.
                    studyCoin.value = it.data?.coin
                }
                .showFailureToast()
    }

}
