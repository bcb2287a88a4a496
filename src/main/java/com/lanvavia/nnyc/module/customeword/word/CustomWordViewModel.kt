/*
 * Holds four LiveData streams that a screen observes, each filled by one ApiClient request. Every
 * request pairs an ApiService call with a JsonToken whose type tells ApiClient how to parse the
 * reply. The success callback casts to the matching result class and stores its data. Three of the
 * loaders set their value to null on error, so observers must handle null. Reset and share-code
 * loading show a toast on error instead, and reset starts a new screen rather than publishing
 * state.
 */
package com.lanvavia.nnyc.module.customeword.word

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import api.ApiClient
import com.lanvavia.nnyc.adapter.MyCustomAdapter
import com.lanvavia.nnyc.data.remote.result.EmptyResult
import com.lanvavia.nnyc.data.remote.result.MyWordListResult
import com.lanvavia.nnyc.data.remote.result.SaveCustomWordListResult
import com.lanvavia.nnyc.data.remote.result.WordListBaseResult
import com.lanvavia.nnyc.data.remote.result.data.MyWord
import com.lanvavia.nnyc.data.remote.result.data.MyWordList
import com.lanvavia.nnyc.data.remote.result.data.SaveCustomWordListData
import com.lanvavia.nnyc.data.remote.result.data.WordListBaseData
import com.lanvavia.nnyc.module.wordsbook.CustomStudyActivity
import com.lanvavia.nnyc.module.wordsbook.DictationStudyActivity
import com.lanvavia.nnyc.network.ApiService
import com.lanvavia.nnyc.utils.ToastUtils

class CustomWordViewModel : ViewModel() {

    /**
     * Set to null when the request fails, and to the reply's data on success.
     */
    private val myWordListLiveData = MutableLiveData<MyWordList>()
    /**
     * Only ever true after a successful delete or null after a failure, never false.
     */
    private val deleteResultLiveData = MutableLiveData<Boolean>()
    private val baseInfoLiveData = MutableLiveData<WordListBaseData>()
    /**
     * Changes only when a share-code lookup returns non-null data, so a failure or empty reply
     * keeps the previous value.
     */
    private val customWordListLiveData = MutableLiveData<SaveCustomWordListData>()

    fun getMyWordList(): MutableLiveData<MyWordList> = myWordListLiveData

    fun getDeleteResult(): MutableLiveData<Boolean> = deleteResultLiveData

    fun getBaseInfo(): MutableLiveData<WordListBaseData> = baseInfoLiveData

    fun getCustomWordList(): MutableLiveData<SaveCustomWordListData> = customWordListLiveData

    fun loadMyCustomWord() {
        ApiClient
                .request(ApiService.getMyCustomWord(), MyWordListToken().type)
                .onError {
                    myWordListLiveData.value = null
                }.onSuccess { obj ->
                    val result = obj as MyWordListResult
                    myWordListLiveData.value = result.data
                }
    }

    fun deleteCustomWord(ids: String) {
        ApiClient
                .request(ApiService.deleteMyCustomWord(ids), DeleteCustomWordToken().type)
                .onError {
                    deleteResultLiveData.value = null
                }.onSuccess { obj ->
                    obj as EmptyResult
                    deleteResultLiveData.value = true
                }
    }

    /**
     * An id of -1 skips the request, so no toast or navigation happens. mContext is used to open
     * the study screen once the server confirms the reset.
     */
    fun resetCustomWord(mContext: Context, id: Int, type: String) {
        if (id != -1) {
            ApiClient
                    .request(ApiService.resetCustomWord(id, type), ResetCustomWordToken().type)
                    .onError { ToastUtils.show(it) }
                    .onSuccess { obj ->
                        obj as EmptyResult
                        // Dictation lists open the dictation screen, all others the custom study screen
                        if (type == MyCustomAdapter.TYPE_DICTATION) {
                            DictationStudyActivity.start(mContext, id.toString())
                        } else {
                            CustomStudyActivity.launch(mContext, id.toString())
                        }
                    }
        }
    }

    fun loadBaseInfo() {
        ApiClient
                .request(ApiService.getWordListBaseInfo(), WordListBaseToken().type)
                .onError {
                    baseInfoLiveData.value = null
                }.onSuccess { obj ->
                    val result = obj as WordListBaseResult
                    baseInfoLiveData.value = result.data
                }
    }

    /**
     * Errors reach the user only as a toast; observers of customWordListLiveData see no change.
     */
    fun loadCustomWordList(shareCode: String) {
        ApiClient
                .request(ApiService.getCustomWordList(shareCode), SaveCustomWordListToken().type)
                .onError { ToastUtils.show(it) }
                .onSuccess { obj ->
                    (obj as SaveCustomWordListResult).data?.let { it ->
                        customWordListLiveData.value = it
                    }
                }
    }

    /**
     * Wraps each word in a new item with both flags false, in the same order; an empty list gives
     * an empty result.
     */
    fun toAdapterItems(myWordList: List<MyWord>): List<MyCustomAdapter.CustomWordItem> {
        val result = ArrayList<MyCustomAdapter.CustomWordItem>()
        myWordList.forEach { myWord ->
            result.add(MyCustomAdapter.CustomWordItem(false, false, myWord))
        }

        return result
    }
}
