package com.lanvavia.nnyc.module.bindingphone

import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.login.LoginActivity
import com.lanvavia.nnyc.testing.Backend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindingPhoneActivityTest {

    @Test
    fun aPhoneIsBoundAfterThePictureCodeAndTheSmsCode() {
        val server = Backend.attach()
        Backend.loginAs("13800138000")
        val phone = "13700000001"

        val activity = Robolectric.buildActivity(BindingPhoneActivity::class.java).setup().get()
        // Typed digit by digit, the phone is spaced as 3-4-4.
        phone.forEach { activity.findViewById<EditText>(R.id.bindPhoneEditView).append(it.toString()) }
        assertEquals("137 0000 0001", activity.findViewById<EditText>(R.id.bindPhoneEditView).text.toString())
        val send = activity.findViewById<TextView>(R.id.bindPhoneIdentifyCodeCountDownTextView)
        assertTrue(send.isEnabled)
        // The first request has no picture code: the server asks for one (11007) and the dialog loads it.
        send.performClick()
        Backend.waitFor("the picture code") { server.lastCaptchaCode(phone) != null }
        val dialogCode = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.smsIdentifyCodeEditText)
        dialogCode.setText(server.lastCaptchaCode(phone))
        // The whole picture code typed, OK is enabled and tapped.
        val ok = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.smsOkTextView)
        assertTrue(ok.isEnabled)
        Backend.tap(ok)
        // The SMS code was sent: the send view counts down.
        Backend.waitFor("the countdown") { send.text.toString().endsWith("秒后重新获取") }

        activity.findViewById<EditText>(R.id.bindPhoneIdentifyCodeEditView).setText(server.lastSmsCode(phone))
        Backend.tap(activity.findViewById<TextView>(R.id.okBindPhoneButton))
        // Only a bound phone closes the page.
        Backend.waitFor("the page to close after binding") { activity.isFinishing }
    }

    @Test
    fun backLeavesThePageForTheLoginScreen() {
        Backend.attach()
        Backend.loginAs("13800138000")
        val activity = Robolectric.buildActivity(BindingPhoneActivity::class.java).setup().get()
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertEquals(LoginActivity::class.java.name, Backend.nextStarted("the login screen").component!!.className)
        assertTrue(activity.isFinishing)
    }
}
