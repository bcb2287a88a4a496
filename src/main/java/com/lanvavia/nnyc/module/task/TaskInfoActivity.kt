/*
 * Hosts the task list: creating the activity sets its layout and places a new TaskInfoListFragment
 * into contentLayout. The screen can be opened through the router path or through the
 * Navigator.start helper.
 */
package com.lanvavia.nnyc.module.task

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.module.task.fragment.TaskInfoListFragment

@Route(path = "/task/manager")
class TaskInfoActivity : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_info_list)
        addFragment(R.id.contentLayout, TaskInfoListFragment.newInstance())
    }
    companion object Navigator{
        fun start(context:Context){
            // The intent carries no extras, so nothing is passed to the screen from here.
            val intent = Intent().apply {
                setClass(context, TaskInfoActivity::class.java)
            }
            context.startActivity(intent)
        }
    }
}
