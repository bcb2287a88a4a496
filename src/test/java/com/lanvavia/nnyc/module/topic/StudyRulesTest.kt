/*
 * Checks that starting a punch-review task whose words have all been reported for today brings up
 * a skip dialog, and that taking the skip clocks in on the server and closes the start screen
 * without opening a study page. The setup runs in order through the API (log in, join a class,
 * choose a book, report every punch word), so when the task starts there is nothing left to study.
 */
package com.lanvavia.nnyc.module.topic

import android.view.View
import android.widget.TextView
import api.ApiExecutor
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.data.remote.BookApi
import com.lanvavia.nnyc.data.remote.ReportResultData
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.module.classes.ClassApi
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.testing.Backend
import com.renrilin.library.api.json.type.JsonToken
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StudyRulesTest {

    @Test
    fun aPunchWorkWithNothingLeftTodayOffersTheSkipAndClocksIn() {
        val server = Backend.attach()
        Backend.loginAs("13800138031")
        ApiExecutor.execute(ClassApi.joinClass("100001", ""), BaseResult::class.java)
        ApiExecutor.execute(BookApi.chooseStudyBook(101, 10101), BaseResult::class.java)
        // today's punch words all done already
        val done = (1001..1005).joinToString(",", "[", "]") { """{"word_id":$it,"result":{"P-1-1":0}}""" }
        // The report has to be sent before the task starts; otherwise the start screen would find
        // words to study and would not show the skip dialog.
        ApiExecutor.execute(StudyApi.reportStudyResult(done, 0, 101, 501, StudyTaskType.WORK_PUNCH_REVIEW),
                object : JsonToken<DataResult<ReportResultData>>() {}.type)

        // Sets the local book and unit to the same ids the report above used.
        StudyHelper.setStudyBookAndUnit(101, 10101)
        RouterHelper.startStudyWordTask(StudyTaskType.WORK_PUNCH_REVIEW, 501, 101)
        val start = Backend.start<StartTaskActivity>(Backend.nextStarted("start task"))
        Backend.waitFor("the skip dialog") {
            // The safe calls keep the condition false until a dialog with this message view
            // exists, so the wait simply retries.
            ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialogMessageTextView)?.text?.contains("暂时没有需要学习的单词") == true
        }
        Backend.tapDialog("跳过今日学习")

        // Finishing the start screen is taken as the sign that the skip path has completed.
        Backend.waitFor("the skip to clock in") { start.isFinishing }
        assertTrue(server.requestLog().contains("POST /api/v1/user/punch/clock"))
        // Robolectric's nextStartedActivity returns and removes the next queued start intent, so
        // null means no further screen was opened after the start screen.
        assertNull("no study page", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
