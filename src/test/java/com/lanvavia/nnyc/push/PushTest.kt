/*
 * Tests push-notification handling with a notification JSON in the form Umeng delivers it. The
 * first test follows a tapped study-report push through the screen chain: PushActivity, the
 * splash, the main screen and then the study report, building each from the intent the previous
 * screen started. The second test calls the click handler registered on PushAgent directly, once
 * with a scheme the app opens itself and once with one left to Umeng's default action. nextScreen
 * skips over other screens started on the way.
 */
package com.lanvavia.nnyc.push

import android.Manifest
import android.content.Intent
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.module.loading.LoadingActivity
import com.lanvavia.nnyc.module.studyreport.StudyReportActivity
import com.lanvavia.nnyc.module.classes.WorkListActivity
import com.lanvavia.nnyc.testing.Backend
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {

    /** A notification push as Umeng hands it over: its body, and the app's fields in "extra". */
    private fun push(scheme: String) = JSONObject(
        """{"msg_id":"m1","display_type":"notification","body":{"title":"年年有词","text":"你的学习日报已生成","after_open":"go_app"},
           "extra":{"open_scheme":"$scheme","push_id":"p1"}}""")

    /**
     * Drains started activities until one targets cls; others are discarded, and each wait uses
     * nextStarted's timeout.
     */
    private fun nextScreen(what: String, cls: Class<*>): Intent {
        var next: Intent
        do next = Backend.nextStarted(what) while (next.component?.className != cls.name)
        return next
    }

    @Test
    fun aTappedStudyReportPushOpensTheReportThroughTheSplashAndMain() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        val app = RuntimeEnvironment.getApplication()
        // Storage read and write permissions are granted up front.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // a vendor channel opens PushActivity with the message as its "body"
        val tap = Intent(app, PushActivity::class.java).putExtra("body", push(PushScheme.STUDY_REPORT).toString())
        // The push screen is built from the tap's intent.
        Robolectric.buildActivity(PushActivity::class.java, tap).setup()
        val loading = nextScreen("the splash", LoadingActivity::class.java)
        Robolectric.buildActivity(LoadingActivity::class.java, loading).setup()
        val main = nextScreen("the main screen", MainActivity::class.java)
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
        nextScreen("the study report", StudyReportActivity::class.java)
        // Waits until the settings POST shows up in the server's log after the report screen was
        // started.
        Backend.waitFor("the open report") { server.requestLog().contains("POST /api/v1/user/setting") }
    }

    @Test
    fun theClickHandlerOpensTheNamedScreenAndLeavesUnknownSchemesToUmeng() {
        Backend.attach()
        Backend.loginAs("13800138000")
        val app = RuntimeEnvironment.getApplication()
        // The app's click handler as registered on the Umeng agent.
        val handler = PushAgent.getInstance(app).notificationClickHandler
        handler.handleMessage(app, UMessage(push(PushScheme.WORK_NOTICE)))
        // A work-notice push starts the work list directly.
        assertEquals(WorkListActivity::class.java.name, Backend.nextStarted("the work list").component!!.className)

        // the home page scheme is not one the app opens itself: Umeng's default (go_app) launches the app
        handler.handleMessage(app, UMessage(push(PushScheme.HOMEPAGE)))
        val launch = Backend.nextStarted("the launcher")
        assertEquals(LoadingActivity::class.java.name, launch.component!!.className)
        // The launch carries FLAG_ACTIVITY_NEW_TASK, as a start from the application context
        // needs.
        assertTrue(launch.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        Backend.settle(100)
        // After 100 ms of looper time no further activity was started.
        assertNull(shadowOf(app).nextStartedActivity)
    }

}
