/*
 * Drives the older home screen under Robolectric against the test backend for a logged-in user. It
 * waits until the title shows the book being learned, then taps each entry view and checks the
 * class name of the next intent the app started. It then taps whichever task entry is shown,
 * starts the task info page from the routed intent, and waits until its list holds the server's
 * task name. The map pairs each view id with the activity it must open, and three word-book
 * entries share WordsBookActivity.
 */
package com.lanvavia.nnyc.module.home

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.customeword.word.CustomWordActivity
import com.lanvavia.nnyc.module.discover.DiscoverActivity
import com.lanvavia.nnyc.module.selectbook.MyBookActivity
import com.lanvavia.nnyc.module.task.TaskInfoActivity
import com.lanvavia.nnyc.module.wordsbook.WordsBookActivity
import com.lanvavia.nnyc.testing.Backend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainHomeActivityTest {

    @Test
    fun olderHomeShowsTheLearningBookItsEntriesOpenTheirPagesAndTheTaskEntryListsTheServersTasks() {
        Backend.attach()
        Backend.loginAs("13800138000")

        val activity = Backend.startOlderHome()
        // The title comes from the server's answer, so the check is repeated until it passes
        // instead of being asserted once.
        Backend.waitFor("the learning book on the home page") {
            activity.findViewById<TextView>(R.id.mainTitleTextView)?.text?.toString() == "三年级上册"
        }
        // Each entry, tapped, opens its page.
        mapOf(R.id.userInfoImageView to DiscoverActivity::class.java, R.id.wordBookImageView to MyBookActivity::class.java,
                R.id.customWordImageView to CustomWordActivity::class.java,
                R.id.wordBookLearnedWordClickView to WordsBookActivity::class.java,
                R.id.wordBookCollectionWordClickView to WordsBookActivity::class.java,
                R.id.wordBookWrongWordClickView to WordsBookActivity::class.java).forEach { (entry, page) ->
            Backend.tap(activity.findViewById(entry))
            // Each tap must produce the next started intent in turn. The `!!` on `component` makes
            // an implicit intent fail the test at once.
            assertEquals(page.name, Backend.nextStarted("the page of the entry").component!!.className)
        }
        // The task list came along with the older answers; the task entry (with or without the day's report) opens it.
        Backend.tap(listOf(R.id.taskLongLayout, R.id.studyTaskLayout).map { activity.findViewById<View>(it) }.first { it.isShown })
        // Robolectric only records a started intent, so the task page is brought up from that
        // intent here.
        val info = Backend.start<TaskInfoActivity>(Backend.nextStarted("the task info page"))
        val list = info.findViewById<RecyclerView>(R.id.contentListView)
        Backend.waitFor("the server's tasks") {
            // Rows exist only after a measure and layout pass. The 20000-pixel height lets every
            // task row be bound, not only the first screenful.
            list.measure(0, 0); list.layout(0, 0, 1080, 20000)
            (0 until list.childCount).any {
                list.getChildAt(it).findViewById<TextView>(R.id.taskNameTextView)?.text?.toString() == "完成今日学习计划"
            }
        }
    }
}
