package com.lanvavia.nnyc.manager

import com.lanvavia.nnyc.data.remote.result.data.ConfigData

/**
 * One task of [TaskManager] with the status it had when the list was built ("0" open, "1" finished
 * today, other values finished earlier).
 */
data class TaskItemWrapper(val statusKey: String, val taskItem: ConfigData.TaskItem)
