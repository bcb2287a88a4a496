package com.lanvavia.nnyc.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.ApiExecutor
import api.Network
import com.lanvavia.nnyc.app.RequestManager
import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.google.gson.Gson
import com.lanvavia.nnyc.data.LoginResult
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.stubserver.StubServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The stub server of stubs/server, started once on a free loopback port, and the app pointed at it
 * through its own network setting (the ApiConfig host that RequestManager set up).
 */
object Backend {
    val server: StubServer by lazy { StubServer.start(0).apply { setLog(null) } }

    fun attach(): StubServer {
        Network.apiConfig!!.hostUrl = server.url()
        newProcess()
        return server
    }

    /**
     * On a device each start of the app is a new process; here the objects that ARouter and EventBus
     * keep statically outlive a test's Application. Points them at this one: ARouter's context, a
     * fresh default EventBus (an earlier test's screens hear no events), no requests still running,
     * no 10002 count, and the user's database opened again in this Application's data folder.
     */
    private fun newProcess() {
        ApiExecutor.cancelAllExecute()
        RequestManager.count = 0
        NnycDatabase.dataId = null
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
                .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** The user with this phone logged in, kept as the app keeps a login (UserInfoManager / UserPreference). */
    fun loginAs(phone: String): LoginResult {
        val login = Gson().fromJson(server.loginJson(phone), LoginResult::class.java)
        UserInfoManager.saveLoginResult(login)
        return login
    }

    /** No user logged in (the app's state lives in objects that outlast one test's Application). */
    fun logout() = UserInfoManager.clearUserLoginInfo()

    /**
     * Runs the main looper, its clock going on with the real one, until [condition] holds; the app's
     * requests finish on other threads and call back on the main looper.
     */
    fun waitFor(what: String, timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            if (System.nanoTime() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for [ms], so that what the screen started can finish. */
    fun settle(ms: Long) {
        val end = System.nanoTime() + ms * 1_000_000
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** Waits for the next activity the app starts, as a device would start it. */
    fun nextStarted(what: String, timeoutMs: Long = 30_000): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        waitFor(what, timeoutMs) { next = app.nextStartedActivity; next != null }
        return next!!
    }

    /** Taps the button of the dialog on screen that shows [label], as a user taps what they see. */
    fun tapDialog(label: String) {
        fun find(v: View): View? = when {
            v.visibility != View.VISIBLE -> null
            v is TextView && v.text.toString() == label && v.hasOnClickListeners() -> v
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        (find(ShadowDialog.getLatestDialog().window!!.decorView) ?: throw AssertionError("no button \"$label\" on the dialog")).performClick()
    }

    fun <T : Activity> start(intent: Intent): T {
        val cls = Class.forName(intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(cls as Class<T>, intent).setup().get()
        assertNotNull(activity)
        return activity
    }
}
