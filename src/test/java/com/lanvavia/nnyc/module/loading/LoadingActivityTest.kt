/*
 * Starts the splash activity for a logged-out user with both storage permissions granted. It
 * checks that the next started intent goes to LoginActivity and that the stub server logged the
 * user config request.
 */
package com.lanvavia.nnyc.module.loading

import android.Manifest
import com.lanvavia.nnyc.module.login.LoginActivity
import com.lanvavia.nnyc.testing.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoadingActivityTest {

    @Test
    fun loggedOutUserGoesFromTheSplashToLogin() {
        val server = Backend.attach()
        Backend.logout()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        Robolectric.buildActivity(LoadingActivity::class.java).setup()

        val next = Backend.nextStarted("the route after the splash")
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // Log entries are "METHOD path" strings matched exactly.
        assertTrue(server.requestLog().contains("GET /api/v1/user/config"))
    }
}
