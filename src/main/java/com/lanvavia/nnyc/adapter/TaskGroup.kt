package com.lanvavia.nnyc.adapter

import com.lanvavia.nnyc.data.remote.result.data.ConfigData

/**
 * One titled section of the task list (today's tasks, extra tasks).
 */
data class TaskGroup(val title: String, val tasks: List<ConfigData.TaskItem>)
