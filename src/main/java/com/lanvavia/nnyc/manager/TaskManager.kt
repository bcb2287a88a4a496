package com.lanvavia.nnyc.manager

import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.lanvavia.nnyc.data.remote.result.data.ConfigData

/**
 * The user's task list as the server last sent it (any result whose data carries "tasks").
 * [updateTasks] replaces the list; tasks that went from open ("0") to done since the previous list
 * are kept in [popupTasks] and announced through [toastEvent], and [taskStatus] tells observers that
 * the list changed.
 */
class TaskManager private constructor() {

    private val gson = Gson()

    /** True after every update of the list. */
    val taskStatus = MutableLiveData<Boolean>()

    /** A message for each task finished since the previous list. */
    val toastEvent = MutableLiveData<String>()

    /** Set to true when the task screens should reload. */
    val taskRefreshEvent = MutableLiveData<Boolean>()

    var tasks: List<ConfigData.TaskItem> = emptyList()
        private set

    var popupTasks: List<TaskItemWrapper> = emptyList()
        private set

    val taskItems: List<TaskItemWrapper>
        get() = tasks.map { TaskItemWrapper(it.taskStatus, it) }

    /** Takes the raw "tasks" list of a result (parsed JSON objects or task items). */
    fun updateTasks(newTasks: List<*>?) {
        if (newTasks == null) return
        val parsed = newTasks.mapNotNull { item ->
            when (item) {
                null -> null
                is ConfigData.TaskItem -> item
                else -> try {
                    gson.fromJson(gson.toJsonTree(item), ConfigData.TaskItem::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }
        val openIds = tasks.filter { it.taskStatus == "0" }.map { it.taskId }.toSet()
        val finished = parsed.filter { it.taskStatus != "0" && it.taskId in openIds }
        tasks = parsed
        popupTasks = finished.map { TaskItemWrapper(it.taskStatus, it) }
        finished.forEach { task -> Handler(Looper.getMainLooper()).post { toastEvent.value = "完成任务：" + task.taskName } }
        taskStatus.postValue(true)
        if (finished.isNotEmpty()) {
            taskRefreshEvent.postValue(true)
        }
    }

    companion object {
        @get:JvmName("sharedInstance")
        val instance: TaskManager by lazy { TaskManager() }

        @JvmStatic
        fun getInstance(): TaskManager = instance
    }
}
