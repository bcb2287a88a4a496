/*
 * Holds the results of class, homework and friend requests to the server as LiveData that screens
 * observe. Each public method starts one asynchronous request through ApiExecutor and, on success,
 * posts the response into the matching field. Join and work lookups also post a failure value
 * (false or null) and show the error text. The other methods post nothing on failure, so observers
 * of those fields see only successes.
 */
package com.lanvavia.nnyc.module.classes

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import api.ApiExecutor
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.utils.PopupUtils
import com.lanvavia.nnyc.utils.StringUtil
import com.renrilin.library.api.json.type.JsonToken

class ClassViewModel : ViewModel() {

    /**
     * Receives true after a successful join and false after a failed one, so one observer can tell
     * both outcomes apart.
     */
    val joinClassResult = MutableLiveData<Boolean>()

    /**
     * Only ever receives true; a failed exit leaves the value unchanged.
     */
    val exitClassResult = MutableLiveData<Boolean>()

    val classListData = MutableLiveData<List<ClassData>>()

    val workListData = MutableLiveData<WorkListData>()

    val workReportData = MutableLiveData<WorkReportData>()

    val classDetailData = MutableLiveData<ClassDetailData>()

    /**
     * Receives null when the lookup fails, so observers must handle a null WorkData.
     */
    val getWorkData = MutableLiveData<WorkData>()


    fun joinClass(code: String) {
        // A numeric code is sent as the class id, an alphabetic one as the class code
        val classId = if (StringUtil.isNumber(code)) code else ""
        val classCode = if (StringUtil.isAlphabet(code)) code else ""
        // The empty anonymous JsonToken subclass keeps the full generic type, such as BaseResult,
        // available at runtime, which a plain type argument loses to erasure.
        ApiExecutor.executeOnAsync<BaseResult>(ClassApi.joinClass(classId, classCode), object : JsonToken<BaseResult>() {}.type)
            .successCallback {
                // postValue may be called from any thread; if several posts arrive before the main
                // thread runs, observers see only the last.
                joinClassResult.postValue(true)
            }
            .failureCallback {
                joinClassResult.postValue(false)
                PopupUtils.showToast(it)
            }
    }

    fun exitClass(classId: Long) {
        ApiExecutor.executeOnAsync<BaseResult>(ClassApi.exitClass(classId), object : JsonToken<BaseResult>() {}.type)
            .successCallback {
                exitClassResult.postValue(true)
            }
            .showFailureToast()
    }

    fun getClassList() {
        ApiExecutor.executeOnAsync<DataResult<List<ClassData>>>(ClassApi.getClassList(), object : JsonToken<DataResult<List<ClassData>>>() {}.type)
            .successCallback {
                classListData.postValue(it.data)
            }
            .showFailureToast()
    }

    fun getWorkList() {
        ApiExecutor.executeOnAsync<DataResult<WorkListData>>(ClassApi.getClassWork(), object : JsonToken<DataResult<WorkListData>>() {}.type)
            .successCallback {
                workListData.postValue(it.data)
            }
            .showFailureToast()
    }

    fun getClassDetail(classId: Long) {
        ApiExecutor.executeOnAsync<DataResult<ClassDetailData>>(ClassApi.getClassDetail(classId), object : JsonToken<DataResult<ClassDetailData>>() {}.type)
            .successCallback {
                classDetailData.postValue(it.data)
            }
            .showFailureToast()
    }

    fun getWorkReport(workId: Long) {
        ApiExecutor.executeOnAsync<DataResult<WorkReportData>>(ClassApi.getWorkReport(workId), object : JsonToken<DataResult<WorkReportData>>() {}.type)
            .successCallback {
                workReportData.postValue(it.data)
            }
            .showFailureToast()
    }

    fun getWork(workCode: String) {
        ApiExecutor.executeOnAsync<DataResult<WorkData>>(ClassApi.getWork(workCode), object : JsonToken<DataResult<WorkData>>() {}.type)
            .successCallback {
                getWorkData.postValue(it.data)
            }
            .failureCallback {
                getWorkData.postValue(null)
                PopupUtils.showToast(it)
            }
    }

    fun addFriend(friendId: Long, channel: String) {
        // No success callback is attached, so nothing is posted; a failure shows a toast.
        ApiExecutor.executeOnAsync<DataResult<ClassDetailData>>(ClassApi.addFriend(friendId, channel), object : JsonToken<DataResult<ClassDetailData>>() {}.type)
            .showFailureToast()
    }
}
