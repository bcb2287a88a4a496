package com.lanvavia.nnyc.testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import api.Network
import com.lanvavia.nnyc.stubserver.StubServer
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The stub server of stubs/server, started once on a free loopback port, and the app pointed at it
 * through its own network setting (the ApiConfig host that RequestManager set up).
 */
object Backend {
    val server: StubServer by lazy { StubServer.start(0).apply { setLog(null) } }

    fun attach(): StubServer {
        Network.apiConfig!!.hostUrl = server.url()
        return server
    }

    /** Runs the main looper until [condition] holds; the app's requests finish on other threads. */
    fun waitFor(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Runs the main looper for [ms], so that what the screen started can finish. */
    fun settle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Waits for the next activity the app starts, as a device would start it. */
    fun nextStarted(what: String, timeoutMs: Long = 10_000): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        waitFor(what, timeoutMs) { next = app.nextStartedActivity; next != null }
        return next!!
    }

    fun <T : Activity> start(intent: Intent): T {
        val cls = Class.forName(intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(cls as Class<T>, intent).setup().get()
        assertNotNull(activity)
        return activity
    }
}
