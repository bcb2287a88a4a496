/*
 * Tests how MainActivity starts and behaves against the test backend: splash to home, picking a
 * tab from the "type" extra, sending a user without a book to the book guidance, push extras,
 * removing the tab listener on destroy, and offering a share code found in the clipboard. Screens
 * opened through open() are recorded, and closeScreens destroys them after each test, last opened
 * first. call() sends raw HTTP requests with the token header to read or set up server state
 * outside the app. Expected home values are read from the server rather than written into the
 * test.
 */
package com.lanvavia.nnyc.module.home

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.MainActivityListener
import com.lanvavia.nnyc.data.LoginResult
import com.lanvavia.nnyc.helper.MainHelper
import com.lanvavia.nnyc.module.book.AddBookGuidanceActivity
import com.lanvavia.nnyc.module.book.ChooseBookActivity
import com.lanvavia.nnyc.module.challenge.ChallengeFragment
import com.lanvavia.nnyc.module.home.fragment.StudyMainFragment
import com.lanvavia.nnyc.module.loading.LoadingActivity
import com.lanvavia.nnyc.module.review.ReviewMainFragment
import com.lanvavia.nnyc.module.studyreport.StudyReportActivity
import com.lanvavia.nnyc.module.usercenter.UserCenterFragment
import com.lanvavia.nnyc.testing.Backend
import com.lanvavia.nnyc.widget.dialog.CommendCodeDialog
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /** Every screen a test opened, destroyed after it: the app's EventBus and listeners outlive one test's Application. */
    private val opened = mutableListOf<ActivityController<*>>()

    /**
     * The controller is recorded before setup(), so a screen whose setup throws is still destroyed
     * afterwards.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
            Robolectric.buildActivity(cls, intent).also { opened.add(it) }.setup().get()

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T = open(Class.forName(intent.component!!.className) as Class<T>, intent)

    @After
    fun closeScreens() = opened.asReversed().forEach { runCatching { it.pause().stop().destroy() } }

    private fun mainIntent(vararg extras: Pair<String, String>) =
            Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).apply { extras.forEach { putExtra(it.first, it.second) } }

    @Test
    fun userWithBookStartsTheAppAndSeesBookUnitAndCountersOnHome() {
        val server = Backend.attach()
        val login = Backend.loginAs("13800138000")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The splash runs with storage already granted, and the screen it starts next is built as
        // main.
        open(LoadingActivity::class.java, Intent(RuntimeEnvironment.getApplication(), LoadingActivity::class.java))
        val main = open<MainActivity>(Backend.nextStarted("main after the splash"))

        val book = main.findViewById<TextView>(R.id.textViewBooKInStudy)
        Backend.waitFor("book info") { book.text.isNotEmpty() }
        // getbaseinfo is read directly with the user's token, so the expected book, unit and
        // counters follow the seed data.
        val info = JsonParser().parse(URL(server.url() + "/api/v1/learn/getbaseinfo").openConnection()
                .apply { setRequestProperty("NNYC-TOKEN", login.token) }.getInputStream().reader().readText())
                .asJsonObject.getAsJsonObject("data")
        assertEquals(info.get("book_name").asString, book.text.toString())
        assertEquals(info.get("unit_name").asString, main.findViewById<TextView>(R.id.textViewUnitInStudy).text.toString())
        for ((id, field) in listOf(R.id.textViewFinishedWords to "learned_num", R.id.textViewFavoriteWords to "fav_num",
                R.id.textViewWrongWords to "wrong_num")) {
            // Each counter text ends with a newline and then the server's count.
            assertTrue(field, main.findViewById<TextView>(id).text.endsWith("\n" + info.get(field).asInt))
        }
        assertEquals(0, main.findViewById<ViewPager>(R.id.viewPager).currentItem)

        main.findViewById<TextView>(R.id.textSwitchBook).performClick()
        assertEquals(ChooseBookActivity::class.java.name, Backend.nextStarted("choose book").component!!.className)
    }

    @Test
    fun typeExtraPicksTheTabAndBackOnlyMovesTheTaskBack() {
        Backend.attach()
        Backend.loginAs("13800138000")
        val expected = mapOf("main" to StudyMainFragment::class.java, "review" to ReviewMainFragment::class.java,
                "game" to ChallengeFragment::class.java, "user" to UserCenterFragment::class.java, "nothing" to StudyMainFragment::class.java)
        for ((type, fragment) in expected) {
            val main = open(MainActivity::class.java, mainIntent("type" to type))
            val pager = main.findViewById<ViewPager>(R.id.viewPager)
            // single() fails unless exactly one tab fragment is visible to the user.
            val shown = main.supportFragmentManager.fragments.filter { it.javaClass in expected.values }.single { it.userVisibleHint }
            assertEquals(type, fragment, shown.javaClass)
            assertEquals(type, MainTab.toMainTab(type)?.ordinal ?: 0, pager.currentItem)
            // Back must move the task to the back and must not finish the activity.
            main.onBackPressed()
            assertTrue(shadowOf(main).isTaskMovedToBack)
            assertFalse(main.isFinishing)
        }
    }

    @Test
    fun userWithoutBookIsSentFromHomeToTheBookGuidance() {
        val server = Backend.attach()
        Backend.loginAs("13900000701")
        open(MainActivity::class.java, mainIntent())
        // This user has no book, so opening home starts the guidance screen after base info is
        // read.
        val next = Backend.nextStarted("book guidance popup")
        assertEquals(AddBookGuidanceActivity::class.java.name, next.component!!.className)
        assertTrue(server.requestLog().contains("GET /api/v1/learn/getbaseinfo"))
    }

    @Test
    fun pushExtrasOpenTheirPageAndReportTheOpen() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        // The open_scheme in the extra chooses the page, and push_id is what gets reported.
        val body = """{"msg_id":"m1","display_type":"notification","body":{"title":"日报","text":"今日学习报告"},
            "extra":{"open_scheme":"nnyc://com.nnyc/user/studydaily","push_id":"p1"}}"""
        open(MainActivity::class.java, mainIntent("body" to body))
        val next = Backend.nextStarted("push page")
        assertEquals(StudyReportActivity::class.java.name, next.component!!.className)
        // Reporting the open is asynchronous, so it is awaited after the page intent.
        Backend.waitFor("open reported") { server.requestLog().contains("POST /api/v1/user/setting") }
    }

    @Test
    fun aClosedHomeLeavesNoTabListenerBehind() {
        Backend.attach()
        Backend.loginAs("13800138000")
        val home = Robolectric.buildActivity(MainActivity::class.java, mainIntent()).setup()
        val helper = field(MainActivity::class.java, home.get(), "mainHelper")
        val listener = field(MainHelper::class.java, helper, "mainTabListener")
        // The listener holder is a Kotlin object, so it is passed as its own owner. The list is
        // kept as read, so the check after destroy sees removals from that same list.
        val listeners = field(MainActivityListener::class.java, MainActivityListener, "activityTabListener") as List<*>
        assertTrue(listener in listeners)
        home.pause().stop().destroy()
        assertFalse(listener in listeners)
    }

    /**
     * getDeclaredField finds only fields declared on cls itself, so the declaring class must be
     * passed.
     */
    private fun field(cls: Class<*>, owner: Any?, name: String): Any? = cls.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    @Test
    fun shareCodeInTheClipboardIsOfferedOnResumeAndCleared() {
        val server = Backend.attach()
        // The friend logs in only on the server, so the app's logged-in user is unchanged.
        val friend = Gson().fromJson(server.loginJson("13900000702"), LoginResult::class.java).token!!
        call(server.url(), friend, "/api/v1/learn/createreviewplan", "review_word_ids=1001,1002&review_plan_name=plan702")
        val plan = JsonParser().parse(call(server.url(), friend, "/api/v1/learn/getreviewplanlist", null)).asJsonObject
                .getAsJsonObject("data").getAsJsonArray("list")[0].asJsonObject.get("review_plan_id").asLong
        val shared = JsonParser().parse(call(server.url(), friend, "/api/v1/learn/setsharereviewplan", "review_plan_id=$plan"))
                .asJsonObject.getAsJsonObject("data").get("content").asString
        Backend.loginAs("13800138000")
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The share content is placed where home checks for it on resume.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, shared))

        open(MainActivity::class.java, mainIntent())
        Backend.waitFor("share dialog") {
            val shown = ShadowDialog.getLatestDialog()
            // popups of a lower priority number (new version, badges) come first: close them
            if (shown != null && shown !is CommendCodeDialog && shown.isShowing) shown.dismiss()
            shown is CommendCodeDialog && shown.isShowing
        }
        assertEquals("plan702", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.textName).text.toString())
        // Once offered, the clipboard is set to empty text, not removed.
        assertEquals("", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(server.requestLog().contains("POST /api/v1/learn/getsharereviewplan"))
    }

    private fun call(base: String, token: String, path: String, form: String?): String {
        val c = URL(base + path).openConnection() as HttpURLConnection
        c.setRequestProperty("NNYC-TOKEN", token)
        if (form != null) {
            // Writing a body makes the request a POST, and with no form it stays a GET.
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            c.outputStream.use { it.write(form.toByteArray()) }
        }
        // Reading the response waits for the full body; an HTTP error status makes getInputStream
        // throw.
        return c.inputStream.reader().readText()
    }

}
