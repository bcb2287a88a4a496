package com.lanvavia.nnyc.module.home

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.task.TaskInfoActivity
import com.lanvavia.nnyc.testing.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainHomeActivityTest {

    @Test
    fun olderHomeShowsTheLearningBookAndItsTaskEntryListsTheServersTasks() {
        Backend.attach()
        Backend.loginAs("13800138000")

        val activity = Robolectric.buildActivity(MainHomeActivity::class.java).setup().get()
        Backend.waitFor("the learning book on the home page") {
            activity.findViewById<TextView>(R.id.mainTitleTextView)?.text?.toString() == "三年级上册"
        }
        // The task list came along with the older answers; the task entry opens it.
        activity.findViewById<View>(R.id.taskLongLayout).performClick()
        val info = Backend.start<TaskInfoActivity>(Backend.nextStarted("the task info page"))
        val list = info.findViewById<RecyclerView>(R.id.contentListView)
        Backend.waitFor("the server's tasks") {
            list.measure(0, 0); list.layout(0, 0, 1080, 20000)
            (0 until list.childCount).any {
                list.getChildAt(it).findViewById<TextView>(R.id.taskNameTextView)?.text?.toString() == "完成今日学习计划"
            }
        }
    }
}
