/*
 * Binds each TaskItemWrapper to a task result row, showing an icon string followed by the task's
 * name; the adapter starts with no data.
 */
package com.lanvavia.nnyc.widget.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.manager.TaskItemWrapper

class TaskListAdapter() :
    BaseQuickAdapter<TaskItemWrapper, BaseViewHolder>(
        R.layout.item_task_list_result,
            null
        ) {

    /**
     * If the wrapper, its taskItem or the holder is null, the row's text view is left as it was.
     */
    override fun convert(holder: BaseViewHolder?, item: TaskItemWrapper?) {
        item?.let { itemWrapper ->
            itemWrapper.taskItem?.let { taskItem ->
                holder?.apply {
                    val viewContext = itemView.context
                    setText(
                        R.id.taskFinishTextView,
                        viewContext.getString(R.string.icon_select) + taskItem.name)
                }
            }
        }
    }
}
