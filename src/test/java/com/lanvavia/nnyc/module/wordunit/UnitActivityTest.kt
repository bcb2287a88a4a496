/*
 * Checks the unit screen and the study-unit view model against the stub server under Robolectric.
 * The first test lays the unit pager out inside the wait, reads every text under it through texts,
 * then taps the first unit and reads its start page. The second test starts a study-log upload,
 * holds back the main looper so the upload's reply stays queued while another log is saved, then
 * lets the reply through and checks which logs remain in the local database.
 */
package com.lanvavia.nnyc.module.wordunit

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.NnycApplicationLike
import com.lanvavia.nnyc.data.local.prefs.LocalSettings
import com.lanvavia.nnyc.data.remote.result.data.SaveStudyLog
import com.lanvavia.nnyc.module.UnitStartActivity
import com.lanvavia.nnyc.module.viewmodel.StudyUnitViewModel
import com.lanvavia.nnyc.testing.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UnitActivityTest {

    @Test
    fun unitScreenShowsTheServersUnitsOfTheLearningBook() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")

        // Built with no intent extras; the screen picks the logged-in user's learning book itself.
        val activity = Robolectric.buildActivity(UnitActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.unitViewPager)
        // The seed's learning book (三年级上册) and its first unit on the first tab (全部).
        Backend.waitFor("the learning book's units") {
            // Layout is redone on each poll because the units arrive after the screen opens.
            pager.measure(0, 0); pager.layout(0, 0, 1080, 1920)
            texts(pager).contains("Hello!")
        }
        // The units shown must come from the unit-status request.
        assertTrue(server.requestLog().contains("GET /api/v1/learn/getbookunitstatus"))
        Backend.waitFor("the book name") {
            texts(activity.window.decorView).contains("三年级上册")
        }
        // Tapping the first unit opens its start page with the parts of its name and its book.
        pager.findViewById<View>(R.id.unitItemClickLayout).performClick()
        val start = Backend.start<UnitStartActivity>(Backend.nextStarted("the unit's start page"))
        // The unit's name is shown split into a name part, a number part and a title.
        assertEquals("Unit", start.findViewById<TextView>(R.id.unitStartNameTextView).text.toString())
        assertEquals("1", start.findViewById<TextView>(R.id.unitStartNumberTextView).text.toString())
        assertEquals("Hello!", start.findViewById<TextView>(R.id.unitStartTitleTextView).text.toString())
        assertEquals("三年级上册", start.findViewById<TextView>(R.id.titleTextView).text.toString())
    }

    @Test
    fun aStudyLogSavedWhileTheUploadIsOnItsWayIsKeptForTheNextOne() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        // The view model is made directly, with no screen observing it.
        val model = StudyUnitViewModel()
        model.saveProgress("1", "10101", 1, "en", 1)
        model.saveStudyLog(SaveStudyLog().apply { questionId = "501" })
        // A baseline count of report POSTs, since the request log keeps the requests of earlier
        // tests.
        val reports = server.requestLog().count { it == "POST /api/v1/learn/report" }
        model.uploadStudyLogs()
        // the upload reaches the server; its answer waits on the main looper while the next log is saved
        val end = System.nanoTime() + 30_000_000_000
        // Polls with plain sleeps and never runs the looper, so the upload's reply stays queued on
        // the main looper; gives up after 30 s.
        while (server.requestLog().count { it == "POST /api/v1/learn/report" } == reports && System.nanoTime() < end) Thread.sleep(20)
        model.saveStudyLog(SaveStudyLog().apply { questionId = "502" })
        // Running the looper now delivers the upload's reply after the second log was saved.
        Backend.settle(500)
        // Compares the sixth comma-separated field of each stored log with the question ids; only
        // 502 must remain, so the finished upload removes only the log it sent.
        val left = NnycApplicationLike.database.queryStudyLogs(LocalSettings.userId).map { it.content!!.split(",")[5] }
        assertEquals(listOf("502"), left)
    }

    /**
     * Recursive; each RecyclerView is laid out 20000 px tall so more of its rows attach, and
     * TextView is checked before ViewGroup so any TextView subclass yields its text.
     */
    private fun texts(view: View): List<String> = when (view) {
        is RecyclerView -> {
            view.measure(0, 0); view.layout(0, 0, 1080, 20000)
            (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        }
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
