/*
 * Loads a book's unit list and switches the studied unit through asynchronous API calls,
 * publishing each result through its own LiveData for the UI to observe. A failure on either call
 * only shows a toast and leaves the LiveData unchanged.
 */
package com.lanvavia.nnyc.module.viewmodel

import android.arch.lifecycle.MutableLiveData
import api.ApiExecutor
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel
import com.lanvavia.nnyc.data.remote.BookApi
import com.lanvavia.nnyc.data.remote.UnitData
import com.lanvavia.nnyc.utils.PopupUtils
import com.renrilin.library.api.json.type.JsonToken

class StudyProgressMapViewModel : BaseViewModel() {
    val bindUnitListData = MutableLiveData<List<UnitData>?>()
    /**
     * Holds the book and unit ids that were sent, set only after the server accepts the change.
     */
    val selectUnitSuccess = MutableLiveData<Pair<Long?, Long?>>()

    fun getStudyProgressMap(bookId: Long?) {
        ApiExecutor
                .executeOnAsync(BookApi.getUserBookUnitList(bookId),
                        object : JsonToken<DataResult<List<UnitData>>>() {}.type)
                .successCallback {
                    // it.data may be null and is posted as is, so observers must handle a missing
                    // list.
                    bindUnitListData.value = it.data
                }
                .failureCallback {
                    PopupUtils.showToast(it)
                }
    }

    fun changeStudyUnit(bookId: Long?, unitId: Long?) {
        ApiExecutor
                .executeOnAsync(BookApi.chooseStudyBook(bookId, unitId),
                        object : JsonToken<BaseResult>() {}.type)
                .successCallback {
                    // Echoes the requested ids rather than any value read from the response.
                    selectUnitSuccess.value = Pair(bookId, unitId)
                }
                .failureCallback {
                    PopupUtils.showToast(it)
                }
    }
}
