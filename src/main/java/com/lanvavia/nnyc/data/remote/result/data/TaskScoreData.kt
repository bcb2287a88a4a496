/*
 * Task points response carrying either a new-style task item from ConfigData or an old task with
 * an id and a state string; both may be null.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 * 任务积分
 */
data class TaskScoreData(
    //新任务
    @SerializedName("newTask")
    val newTask: ConfigData.TaskItem? = null,


    //老任务
    @SerializedName("oldTask")
    val oldTask: OldTask? = null

) : BaseTaskData() {

    /**
     * The JSON key "id" fills taskId, and the state stays a raw string.
     */
    class OldTask {
        //任务id
        @SerializedName("id")
        val taskId: String? = null

        @SerializedName("state")
        val state: String? = null

    }
}
