/*
 * Opens the share screen the way the study result screen does, on a device with neither WeChat nor
 * QQ. It checks that each share button shows its "not installed" toast and that the screen stays
 * open. The test is registered on the default EventBus only around the taps, so any coin event
 * lands in coins. The finally block unregisters it so no later test receives events.
 */
package com.lanvavia.nnyc.module.study

import android.app.Activity
import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.StudyTaskType
import com.lanvavia.nnyc.eventbus.SharePunchCoinEvent
import com.lanvavia.nnyc.testing.Backend
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShareStudyTest {

    /**
     * Filled by onCoin only while this test object is registered.
     */
    private val coins = mutableListOf<SharePunchCoinEvent>()

    @Subscribe
    fun onCoin(event: SharePunchCoinEvent) { coins.add(event) }

    @Test
    fun sharingAStudyResultWithoutWeChatOrQQSaysSoAndKeepsTheScreen() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        // the study result screen starts it this way
        val result = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShareStudyActivity.start(result, 12, 3, 101L, StudyTaskType.STUDY.type)
        val share = Backend.start<ShareStudyActivity>(Backend.nextStarted("the share screen"))
        // The screen fetches its background and QR code before the coin label is checked.
        Backend.waitFor("the background and QR code") {
            server.requestLog().containsAll(listOf("GET /api/v1/learn/changebackground", "GET /api/v1/activity/getqrcode"))
        }
        assertEquals(View.VISIBLE, share.findViewById<View>(R.id.textCoin).visibility)

        EventBus.getDefault().register(this)
        try {
            share.findViewById<View>(R.id.textShareWeixin).performClick()
            assertEquals(share.getString(R.string.noInstallWeChat), ShadowToast.getTextOfLatestToast())
            // the code credits the share as it is made
            Backend.waitFor("the share punch") { server.requestLog().contains("POST /api/v1/user/punch/clock") }
            share.findViewById<View>(R.id.textShareQQ).performClick()
            assertEquals(share.getString(R.string.noInstallQQ), ShadowToast.getTextOfLatestToast())
            Backend.settle(300)
            assertFalse(share.isFinishing)
            // Two share attempts still give at most one coin event.
            assertTrue(coins.size <= 1)
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }
}
