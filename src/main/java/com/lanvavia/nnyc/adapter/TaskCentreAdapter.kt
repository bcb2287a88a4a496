/*
 * Shows header views and grouped task rows in one RecyclerView. setData flattens each TaskGroup
 * into a String title row followed by its task rows. The class of a row (String or not) picks its
 * view type and layout. Headers take the first positions, so every row index is shifted by the
 * header count. Each header view is moved into a FrameLayout holder when that header is bound.
 */
package com.lanvavia.nnyc.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.ConfigData

/**
 * The task list of the older task screen: header views first, then for each group its title row
 * followed by one row per task.
 */
class TaskCentreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val headers = mutableListOf<View>()
    /**
     * Mixed list: String entries are group titles, and ConfigData.TaskItem entries are tasks.
     */
    private val rows = mutableListOf<Any>()

    fun addHeaderView(view: View) {
        headers.add(view)
        notifyDataSetChanged()
    }

    /** Flattens the groups into title and task rows. */
    fun setData(groups: List<TaskGroup>) {
        rows.clear()
        groups.forEach { group ->
            rows.add(group.title)
            rows.addAll(group.tasks)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = headers.size + rows.size

    override fun getItemViewType(position: Int): Int = when {
        // Each header gets its own view type (1000, 1001, ...), so a header's holder is never
        // reused for a title or task row.
        position < headers.size -> TYPE_HEADER_BASE + position
        // Example: with 2 headers, position 2 reads rows[0], which is the first group's title.
        rows[position - headers.size] is String -> TYPE_TITLE
        else -> TYPE_TASK
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType >= TYPE_HEADER_BASE) {
            val container = FrameLayout(parent.context)
            container.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(container) {}
        }
        val layout = if (viewType == TYPE_TITLE) R.layout.item_task_centre_group else R.layout.item_task_centre_task
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position < headers.size) {
            val container = holder.itemView as FrameLayout
            val header = headers[position]
            (header.parent as? ViewGroup)?.removeView(header)
            container.removeAllViews()
            container.addView(header)
            return
        }
        val row = rows[position - headers.size]
        if (row is String) {
            holder.itemView.findViewById<TextView>(R.id.taskGroupTitleTextView).text = row
        } else if (row is ConfigData.TaskItem) {
            holder.itemView.findViewById<TextView>(R.id.taskNameTextView).text = row.taskName
            // Prefixes the score with "+", so a scoreCount of 5 shows "+5".
            holder.itemView.findViewById<TextView>(R.id.taskScoreTextView).text = "+" + row.scoreCount
            // state "1" is a finished task.
            holder.itemView.findViewById<TextView>(R.id.taskStatusTextView).text = if (row.taskStatus == "1") "已完成" else "未完成"
        }
    }

    companion object {
        private const val TYPE_TITLE = 1
        private const val TYPE_TASK = 2
        /**
         * Header types start far above TYPE_TITLE and TYPE_TASK, so the >= TYPE_HEADER_BASE check
         * in onCreateViewHolder can tell headers from content rows.
         */
        private const val TYPE_HEADER_BASE = 1000
    }
}
