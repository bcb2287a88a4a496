/*
 * Runs the task-center requests from TaskApi through ApiExecutor and exposes each outcome as its
 * own LiveData for the screen to observe. Sign-in and reward claims return no payload, so success
 * is published as true. Failures go to showFailureToast and publish nothing, so this class never
 * sets those flags to false. postValue is used so that results delivered off the main thread can
 * still update observers.
 */
package com.lanvavia.nnyc.module.task

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.remote.result.data.TaskListData
import com.lanvavia.nnyc.data.remote.result.data.TaskSignData
import com.renrilin.library.api.json.type.JsonToken

class TaskCenterViewModel : ViewModel() {
    val signData = MutableLiveData<Boolean>()
    val signInfoData = MutableLiveData<TaskSignData>()
    val taskListData = MutableLiveData<List<TaskListData>>()
    val receiveTaskData = MutableLiveData<Boolean>()

    fun getSignInfo() {
        // The anonymous JsonToken subclass keeps the full generic type, so the response can be
        // parsed as DataResult<TaskSignData>.
        ApiExecutor.executeOnAsync(TaskApi.getSignInfo(), object : JsonToken<DataResult<TaskSignData>>() {}.type)
            .successCallback {
                signInfoData.postValue(it.data)
            }
            .showFailureToast()
    }

    fun sign() {
        ApiExecutor.executeOnAsync(TaskApi.sign(), object : JsonToken<DataResult<Unit>>() {}.type)
            .successCallback {
                signData.postValue(true)
            }
            .showFailureToast()
    }

    fun getTaskList() {
        ApiExecutor.executeOnAsync(TaskApi.getTaskList(), object : JsonToken<DataResult<List<TaskListData>>>() {}.type)
            .successCallback {
                taskListData.postValue(it.data)
            }
            .showFailureToast()
    }

    fun receiveTask(taskId: Long?) {
        ApiExecutor.executeOnAsync(TaskApi.receiveTask(taskId), object : JsonToken<DataResult<Unit>>() {}.type)
            .successCallback {
                receiveTaskData.postValue(true)
            }
            .showFailureToast()
    }
}
