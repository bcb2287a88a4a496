package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import api.ApiClient
import api.ApiRequest
import com.lanvavia.nnyc.data.remote.result.SpokenGradeResult
import com.lanvavia.nnyc.data.remote.result.data.SpokenGradeData
import http.FileParam
import http.HttpRequest
import http.HttpResponse
import java.io.File

/**
 * Uploads the recording of a spoken (read-aloud) question of a custom word list; the server's grade
 * arrives in [gradeLiveData], a failure message in [messageLiveData].
 */
class FileUploadViewModel : ViewModel() {

    val gradeLiveData: LiveData<SpokenGradeData.SpokenGradeInfo> = MutableLiveData()

    val messageLiveData: LiveData<String> = MutableLiveData()

    /** The recording at [filePath] of word [wordId] in the custom list [wordListId]. */
    fun uploadWordListRecord(filePath: String, wordListId: String, wordId: String) {
        val request = RecordUploadRequest(File(filePath))
        request.addParam("word_list_id", wordListId)
        request.addParam("word_id", wordId)
        ApiClient.start(request, SpokenGradeResult::class.java)
            .onSuccess { result ->
                val res = result.data?.speechxres
                if (res != null && res.isSuccess && res.res != null) {
                    (gradeLiveData as MutableLiveData).value = res.res
                } else {
                    (messageLiveData as MutableLiveData).value = result.errorMessage
                }
            }
            .onError { (messageLiveData as MutableLiveData).value = it }
    }

    /** A form POST carrying the recording as the "file" part. */
    private class RecordUploadRequest(private val file: File) :
        ApiRequest<SpokenGradeResult>(RECORD_UPLOAD, SpokenGradeResult::class.java) {
        override fun doRequest(): HttpResponse =
            HttpRequest.instance().doPostFile(getRequestUrl(), getHeaderMap(), paramMap, listOf(FileParam("file", file)))
    }

    companion object {
        private const val RECORD_UPLOAD = "/api/v1/word/customlearn/speech"
    }
}
