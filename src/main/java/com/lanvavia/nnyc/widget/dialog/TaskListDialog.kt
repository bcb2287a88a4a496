/*
 * Builds the dialog from dialog_task_list, gives its RecyclerView a vertical list and a
 * TaskListAdapter, then loads the tasks; the confirm view only closes it.
 */
package com.lanvavia.nnyc.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.manager.TaskItemWrapper

/**
 * Lists the tasks just finished (the task manager's popup tasks) after the home page opens.
 */
class TaskListDialog(context: Context, private val tasks: List<TaskItemWrapper>) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_task_list)
        val adapter = TaskListAdapter()
        findViewById<RecyclerView>(R.id.taskListRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            // this.adapter is the RecyclerView property; the bare name on the right is the local
            // adapter.
            this.adapter = adapter
        }
        // setNewData gets a mutable copy, not the constructor's list itself.
        adapter.setNewData(tasks.toMutableList())
        findViewById<View>(R.id.taskListConfirmTextView).setOnClickListener { dismiss() }
    }
}
