/*
 * Builds request objects for sign-in, sign-in info, the task list and claiming a task reward;
 * callers such as TaskCenterViewModel pass them to ApiExecutor.
 */
package com.lanvavia.nnyc.module.task

import api.ApiRequest
import api.GetRequest
import api.PostRequest

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.result.data.TaskListData
import com.lanvavia.nnyc.data.remote.result.data.TaskSignData

import kotlin.Unit

object TaskApi {
    fun sign(): PostRequest<DataResult<Unit>> {
        return PostRequest("/api/v1/user/signin")
    }

    fun getSignInfo(): GetRequest<DataResult<TaskSignData>> {
        return GetRequest("/api/v1/user/signininfo")
    }

    fun getTaskList(): GetRequest<DataResult<List<TaskListData>>> {
        return GetRequest("/api/v1/user/task")
    }

    /**
     * A null taskId is sent as 0 in the task_id parameter.
     */
    fun receiveTask(taskId: Long?): ApiRequest<DataResult<Unit>> {
        return GetRequest<DataResult<Unit>>("/api/v1/user/receivetaskreward")
            .addParam("task_id", taskId ?: 0)
    }
}
