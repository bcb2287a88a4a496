package com.lanvavia.nnyc.testing

import android.app.Activity
import android.content.Intent
import android.arch.lifecycle.LiveData
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.ApiExecutor
import api.Network
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.RequestManager
import com.lanvavia.nnyc.data.local.database.NnycDatabase
import com.lanvavia.nnyc.data.local.disk.Preference
import com.google.gson.Gson
import com.lanvavia.nnyc.data.LoginResult
import com.lanvavia.nnyc.manager.ConfigManager
import com.lanvavia.nnyc.manager.SignInManager
import com.lanvavia.nnyc.manager.TaskManager
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.module.home.MainHomeActivity
import com.lanvavia.nnyc.state.LoadingStateManager
import com.lanvavia.nnyc.stubserver.StubServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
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
     * no 10002 count, the app-wide live data (app config, study events, tasks, sign-in) with no value
     * and no observer left from an earlier test's screens, no app config still loading, and the user's
     * database opened again in this Application's data folder.
     */
    private fun newProcess() {
        ApiExecutor.cancelAllExecute()
        ConfigManager::class.java.getDeclaredField("loading").apply { isAccessible = true }.set(ConfigManager.instance, false)
        listOf(ConfigManager.instance, LoadingStateManager.AppState.instance, TaskManager.instance, SignInManager.instance).forEach(::freshLiveData)
        RequestManager.count = 0
        NnycDatabase.dataId = null
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
                .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Gives each live data field of [owner] a new instance of its class: no value, no observer. */
    private fun freshLiveData(owner: Any) {
        owner.javaClass.declaredFields.filter { LiveData::class.java.isAssignableFrom(it.type) }.forEach { field ->
            field.isAccessible = true
            field.get(owner)?.let { field.set(owner, it.javaClass.getDeclaredConstructor().apply { isAccessible = true }.newInstance()) }
        }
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
        (views(ShadowDialog.getLatestDialog().window!!.decorView) { it is TextView && it.isShown && it.text.toString() == label && it.hasOnClickListeners() }
                .firstOrNull() ?: throw AssertionError("no button \"$label\" on the dialog")).performClick()
    }

    /**
     * Taps the middle of [view] as a finger would: a press and a release at that point of its window,
     * so the view must be shown, laid out with a size, and not covered by another view of its window
     * that takes the touch.
     */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))   // the screen as last drawn
        assertTrue("not shown: $view", view.isShown && view.width > 0 && view.height > 0)
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)   // scrolled to, as a finger would
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        assertTrue("outside its window: $view", x < view.rootView.width && y < view.rootView.height)
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The views under [root] that [match], in layout order (ids repeat across a page's parts). */
    fun views(root: View, match: (View) -> Boolean): List<View> =
            listOf(root).filter(match) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), match) } } ?: emptyList())

    /**
     * The older home as the host starts it for the logged-in user (MainHomeActivity.start); its
     * first-run guide, three pages over the home (shown once, the app remembers it), tapped away.
     */
    fun startOlderHome(): MainHomeActivity {
        MainHomeActivity.start(RuntimeEnvironment.getApplication(), false, null)
        val home = start<MainHomeActivity>(nextStarted("the older home"))
        val guide = home.findViewById<ViewGroup>(R.id.unicursalGuideFrameLayout)
        waitFor("the first-run guide") { guide.childCount > 0 || Preference.wordBookButtonsGuideShowed }
        while (guide.childCount > 0) tap(guide.getChildAt(0))
        return home
    }

    fun <T : Activity> start(intent: Intent): T {
        val cls = Class.forName(intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(cls as Class<T>, intent).setup().get()
        assertNotNull(activity)
        return activity
    }
}
