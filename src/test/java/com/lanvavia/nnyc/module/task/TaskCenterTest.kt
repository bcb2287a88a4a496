/*
 * Covers the task centre, punch calendar and study report screens, each reached by a tap on
 * MainActivity, against the Backend stub. studyToday first reports today's study straight through
 * the API, so the screens have a day to show. open builds every activity with Robolectric and
 * keeps its controller, and closeScreens tears them all down after each test. The RecyclerView
 * helpers lay a list out at a fixed size before searching it, because rows exist only once laid
 * out.
 */
package com.lanvavia.nnyc.module.task

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.ApiExecutor
import com.haibin.calendarview.CalendarView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.ReportResultData
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.module.punchcalendar.PunchActivity
import com.lanvavia.nnyc.module.studyreport.StudyReportActivity
import com.lanvavia.nnyc.testing.Backend
import com.renrilin.library.api.json.type.JsonToken
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class TaskCenterTest {
    /**
     * Kept in opening order and reversed on teardown, so the screen opened last is destroyed
     * first.
     */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Screens left open would go on hearing the app's events and tab calls in the next test. */
    @After
    fun closeScreens() = opened.reversed().forEach { it.pause().stop().destroy() }

    /**
     * Builds the activity class named by the intent's component, with that intent. Intents from
     * Backend.nextStarted can then run directly. The cast is unchecked, so T must match that
     * class.
     */
    private fun <T : Activity> open(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
        opened.add(controller)
        return controller.get()
    }

    @Test
    fun signingInAndCollectingARewardRaiseTheCoins() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        studyToday()
        val centre = open<TaskCenterActivity>(fromHome(R.id.textTaskCenter, "the task centre"))
        val list = centre.findViewById<RecyclerView>(R.id.recyclerView)
        // Either label means the sign-in info has loaded: the first before signing in, the second
        // after.
        Backend.waitFor("the sign-in info") { list.find("立即签到") != null || list.find("已签到") != null }
        // The coin count before signing in, the base of the sums that follow.
        val coins = list.text(R.id.textCoinNum).toInt()

        list.find("立即签到")!!.performClick()
        val signed = awarded()
        // For example, with 100 coins and a dialog showing 5, the count must read "105".
        Backend.waitFor("the coins after signing in") { list.text(R.id.textCoinNum) == "${coins + signed}" }
        assertTrue(server.requestLog().contains("POST /api/v1/user/signin"))
        // a second sign-in the same day: the button is spent
        val spent = list.find("已签到")!!
        // A spent sign-in button has no click listener left.
        assertFalse(spent.hasOnClickListeners())

        // The reward becomes collectable once the study reported by studyToday counts for the
        // task.
        Backend.waitFor("the study task's reward") { list.find("可领取") != null }
        list.find("可领取")!!.performClick()
        val reward = awarded()
        Backend.waitFor("the coins after the reward") { list.text(R.id.textCoinNum) == "${coins + signed + reward}" }
        assertTrue(server.requestLog().contains("GET /api/v1/user/receivetaskreward"))
    }

    @Test
    fun punchCalendarMarksTheStudyDayAndOpensItsReport() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        studyToday()
        val punch = open<PunchActivity>(fromHome(R.id.textCalendar, "the punch calendar"))
        Backend.waitFor("the month's figures") { punch.text(R.id.insistStudyTextView).isNotEmpty() }
        assertTrue(punch.text(R.id.insistStudyTextView).toInt() >= 1)
        val today = Calendar.getInstance()
        // Today's scheme key as zero-padded year, month and day, eight digits. Calendar months
        // start at 0, hence the +1.
        val key = String.format("%04d%02d%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH))
        // The marked days sit in the calendar view's private schemes map, read here by reflection.
        val schemes = CalendarView::class.java.getDeclaredField("schemes").apply { isAccessible = true }
                .get(punch.findViewById(R.id.calendarView)) as Map<*, *>
        assertTrue(schemes.containsKey(key))

        val words = punch.findViewById<RecyclerView>(R.id.punchRecyclerView)
        Backend.waitFor("the day's new words") { words.find(punch.getString(R.string.punch_new_study)) != null }
        // rowOf climbs from the label to its list row, so the row's own click handler runs.
        rowOf(words.find(punch.getString(R.string.punch_new_study))!!).performClick()
        Backend.waitFor("the day's words") { words.find("ruler") != null && words.find("pencil") != null }
        punch.findViewById<View>(R.id.textViewGoToStudyReport).performClick()
        val report = open<StudyReportActivity>(Backend.nextStarted("the day's report"))
        Backend.waitFor("the report's figures") { report.text(R.id.textNewLearnNum).isNotEmpty() }
        // The two words reported by studyToday are new; the one reported with a mistake is the
        // single word to improve.
        assertTrue(report.text(R.id.textNewLearnNum).startsWith("2个"))
        assertEquals("1", report.text(R.id.textNeedIncrease))

        // the month before: its first day has no study, and the day's list is empty
        punch.findViewById<CalendarView>(R.id.calendarView).scrollToPre()
        // The second getdayinfo request is the earlier month's. The settle gives its empty day
        // time to reach the list.
        Backend.waitFor("the empty day") { server.requestLog().count { it == "GET /api/v1/daily/getdayinfo" } == 2 }
        Backend.settle(200)
        assertEquals(null, words.find("ruler"))
    }

    @Test
    fun homeReportButtonShowsTodaysReport() {
        Backend.attach()
        Backend.loginAs("13800138000")
        studyToday()
        val report = open<StudyReportActivity>(fromHome(R.id.textStudyReport, "today's report"))
        Backend.waitFor("the report's figures") { report.text(R.id.textNewLearnNum).isNotEmpty() }
        assertTrue(report.text(R.id.textNewLearnNum).startsWith("2个"))
        assertEquals(View.VISIBLE, report.findViewById<View>(R.id.textSwitchDate).visibility)
    }

    /** A user with five learned words gets one badge from the home's check today; today's report shows that one badge. */
    @Test
    fun reportOfADayWithOneBadge() {
        val server = Backend.attach()
        Backend.loginAs("13900000901")
        val main = open<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        // The home asks for new badges on opening. Waiting for that request puts the badge in
        // place before the report is read.
        Backend.waitFor("the new badge check") { server.requestLog().contains("GET /api/v1/user/badge/new") }
        main.findViewById<View>(R.id.textStudyReport).performClick()
        val report = open<StudyReportActivity>(Backend.nextStarted("today's report"))
        Backend.waitFor("the report's figures") { report.text(R.id.textLearnedWordRank).isNotEmpty() }
        assertTrue(report.text(R.id.textLearnedWordRank).startsWith("已学单词5个"))
    }


    /** Today's study of two new words (one of them with a mistake), reported as the study flow reports it. */
    private fun studyToday() {
        // Runs synchronously, so today's study exists on the server before any screen opens.
        ApiExecutor.execute(StudyApi.reportStudyResult(
                """[{"word_id":1001,"result":{"Q-A-1":0}},{"word_id":1002,"result":{"Q-A-1":1}}]""", 300L, 101L),
                object : JsonToken<DataResult<ReportResultData>>() {}.type)
    }

    /** Opens the home tab and taps one of its entries. */
    private fun fromHome(entry: Int, what: String): Intent {
        // Each call opens a new MainActivity kept in opened, so teardown closes it too.
        val main = open<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        main.findViewById<View>(entry).performClick()
        return Backend.nextStarted(what)
    }

    /** The coins the reward dialog shows. */
    private fun awarded(): Int {
        // Waits for the award view itself, not just any dialog, before reading it.
        Backend.waitFor("the reward dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.shapeTextViewAward) != null }
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.shapeTextViewAward).text.toString()
        // Settles after reading, so the dialog's delayed work is done before the next step.
        Backend.settle(1_700)
        // Takes the first run of digits in the award text, e.g. "+5" gives 5.
        return Regex("\\d+").find(text)!!.value.toInt()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Returns "" when the view is not found, so a polling condition compares false instead of
     * throwing.
     */
    private fun RecyclerView.text(id: Int): String {
        layoutAll(this)
        return findViewById<TextView>(id)?.text?.toString() ?: ""
    }

    private fun RecyclerView.find(text: String): View? {
        layoutAll(this)
        return findText(this, text)
    }

    private fun layoutAll(v: View) {
        // Exact 1080x6000 bounds, so the rows of a long list are laid out and can be searched.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 6000)
    }

    /**
     * Climbs parents up to the view whose parent is the RecyclerView. It fails with a cast error
     * if v is not inside one.
     */
    private fun rowOf(v: View): View = if (v.parent is RecyclerView) v else rowOf(v.parent as View)

    /**
     * A depth-first search that returns the first TextView whose whole text equals text.
     */
    private fun findText(v: View, text: String): View? {
        if (v is TextView && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), text)?.let { return it }
        return null
    }
}
