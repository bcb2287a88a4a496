/*
 * Exercises the phone login page against a stub server, tapping and typing as a user would. Each
 * test calls openLogin, which logs out, routes to login and starts the page from the routed
 * intent. getSmsCode chains phone entry, the "get code" tap and the slide captcha, then waits for
 * the code the server sent and for the resend countdown. Tests then check where the app goes, what
 * UserInfoManager holds and which requests the server logged. The last test starts logged in
 * instead, and checks that an ended session sends the next request's caller to login.
 */
package com.lanvavia.nnyc.module.login

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.module.book.AddSchoolGuidanceActivity
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.module.viewmodel.UserViewModel
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.stubserver.StubServer
import com.lanvavia.nnyc.testing.Backend
import com.lanvavia.nnyc.widget.CaptchaSmsCodeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * Both fields are set by openLogin; using view or tap before it throws, since they are
     * lateinit.
     */
    private lateinit var server: StubServer
    private lateinit var login: LoginActivity

    /** A logged-out user on the page the app routes to. */
    private fun openLogin() {
        server = Backend.attach()
        Backend.logout()
        // The page is reached through the router, as the app reaches it, and the recorded intent
        // is then started.
        RouterHelper.goLogin()
        login = Backend.start(Backend.nextStarted("the login page"))
        // The form is checked for rather than assumed, so filling it cannot run before the phone
        // field exists.
        Backend.waitFor("the phone form") { login.findViewById<View>(R.id.editTextPhoneNumber) != null }
    }


    /**
     * The caller picks the view type, so a mismatched id fails with a cast error where the view is
     * used.
     */
    private fun <T : View> view(id: Int): T = login.findViewById(id)

    /** Taps as a finger does: a disabled button takes no tap. */
    private fun tap(id: Int) {
        // View.performClick runs the listener even on a disabled view, so the enabled assertion
        // stands in for the touch system's refusal. Its message names the resource entry, so a
        // failure shows which button was disabled.
        val v = view<View>(id)
        assertTrue("${login.resources.getResourceEntryName(id)} enabled", v.isEnabled)
        v.performClick()
    }

    /** Phone in, "get code", the slide captcha passed; returns the code the server sent. */
    private fun getSmsCode(phone: String): String {
        view<EditText>(R.id.editTextPhoneNumber).setText(phone)
        tap(R.id.textViewGetVerifyCode)
        // Inside `Backend.run`, `waitFor` is called with Backend as receiver, and the captured `d`
        // carries the found dialog out of the condition.
        val dialog = Backend.run {
            var d: CaptchaSmsCodeDialog? = null
            // `lastOrNull` takes the newest captcha dialog, since ones shown earlier stay in
            // ShadowDialog's list.
            waitFor("the slide captcha") { d = ShadowDialog.getShownDialogs().filterIsInstance<CaptchaSmsCodeDialog>().lastOrNull(); d != null }
            d!!
        }
        slideUntilMatched(dialog)
        // The code is read only once the server holds one for this phone and the captcha has
        // closed itself.
        Backend.waitFor("the SMS code") { server.lastSmsCode(phone) != null && !dialog.isShowing }
        // The disabled "get code" button is taken as the sign the countdown has begun.
        Backend.waitFor("the resend countdown") { !view<View>(R.id.textViewGetVerifyCode).isEnabled }
        return server.lastSmsCode(phone)!!
    }

    /** Drags the slider to one place after another, as a user tries, until the piece fits its gap. */
    private fun slideUntilMatched(dialog: CaptchaSmsCodeDialog) {
        // The pause lets the dialog lay out, so the bar has a width to slide over.
        Backend.settle(100)
        val bar = dialog.findViewById<SeekBar>(R.id.textSeekBar)!!
        val hint = dialog.findViewById<TextView>(R.id.textHint)!!
        assertTrue("the captcha is laid out", bar.width > 0)
        val y = bar.height / 2f
        // Each try is a full down, move and up gesture ending at x, in 3-pixel steps. A 600-pixel
        // bar gives up to 201 tries.
        for (x in 0..bar.width step 3) {
            val t = SystemClock.uptimeMillis()
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, y, 0))
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x.toFloat(), y, 0))
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x.toFloat(), y, 0))
            // The first try whose hint reads the pass message ends the search; running off the
            // bar's end fails the test.
            if (hint.text == "验证通过") return
        }
        throw AssertionError("the slider never matched")
    }

    @Test
    fun phoneAndSmsCodeLogInAndOpenTheMainPage() {
        openLogin()
        val code = getSmsCode("13800138000")
        view<EditText>(R.id.editTextVerifyCode).setText(code)
        tap(R.id.textViewFinish)

        val next = Backend.nextStarted("the page after login")
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // Logging in finishes the login page.
        assertTrue(login.isFinishing)
        assertTrue(UserInfoManager.isLogin())
        // The stub server's known phone logs in as that account.
        assertEquals("u10001", UserInfoManager.loginResult!!.userId)
        assertFalse(UserInfoManager.token().isNullOrEmpty())
        assertTrue(server.requestLog().containsAll(listOf("POST /api/v1/user/sendsms", "POST /api/v1/user/login")))
    }

    @Test
    fun aNewPhoneRegistersAndIsSentToChooseASchool() {
        openLogin()
        val phone = "13955500517"
        view<EditText>(R.id.editTextVerifyCode).setText(getSmsCode(phone))
        tap(R.id.textViewFinish)

        // An unknown phone is registered by the login and routed to choose a school.
        assertEquals(AddSchoolGuidanceActivity::class.java.name, Backend.nextStarted("the page after login").component!!.className)
        assertEquals(phone, UserInfoManager.loginResult!!.userInfo!!.mobile)
        assertTrue(UserInfoManager.isLogin())
    }

    @Test
    fun aWrongCodeKeepsTheUserLoggedOutWithTheServersMessage() {
        openLogin()
        val code = getSmsCode("13800138000")
        // This always picks a code other than the one sent: "111111" when the server sent
        // "000000", and "000000" otherwise.
        view<EditText>(R.id.editTextVerifyCode).setText(if (code == "000000") "111111" else "000000")
        tap(R.id.textViewFinish)

        Backend.waitFor("the server's answer") { ShadowToast.getTextOfLatestToast() == "验证码错误，请重新输入" }
        assertFalse(UserInfoManager.isLogin())
        assertFalse(login.isFinishing)
        // A null next intent means no screen was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun phoneAndCodeAreCheckedBeforeAnythingIsSent() {
        openLogin()
        val phone = view<EditText>(R.id.editTextPhoneNumber)
        val code = view<EditText>(R.id.editTextVerifyCode)
        // Ten digits keep both buttons disabled.
        phone.setText("1380013800")
        code.setText("123456")
        assertFalse(view<View>(R.id.textViewGetVerifyCode).isEnabled)
        assertFalse(view<View>(R.id.textViewFinish).isEnabled)
        // Eleven digits enable "get code", while a five-digit code keeps "finish" disabled.
        phone.setText("13800138000")
        code.setText("12345")
        assertTrue(view<View>(R.id.textViewGetVerifyCode).isEnabled)
        assertFalse(view<View>(R.id.textViewFinish).isEnabled)

        // eleven characters pass the page's own check; the server refuses what is not a phone number
        phone.setText("23800138000")
        tap(R.id.textViewGetVerifyCode)
        Backend.waitFor("the server's answer") { ShadowToast.getTextOfLatestToast() == "请输入正确的手机号" }
        // No code stored for the number means the stub sent no SMS.
        assertNull(server.lastSmsCode("23800138000"))
    }

    @Test
    fun oneKeyWeChatAndQqLoginReportUnavailableAndThePhoneFormRemains() {
        openLogin()
        // performClick is used directly here, so no enabled check is made before these taps.
        view<View>(R.id.imageViewWeChatLogin).performClick()
        assertEquals("请确认已安装微信", ShadowToast.getTextOfLatestToast())
        view<View>(R.id.imageViewQQLogin).performClick()
        assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast())
        // The pause lets any delayed start surface before checking that none happened.
        Backend.settle(200)
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertFalse(login.isFinishing)
        assertTrue(view<View>(R.id.editTextPhoneNumber).isShown)
    }

    @Test
    fun aSessionEndedOnTheServerSendsTheNextRequestToLogin() {
        server = Backend.attach()
        Backend.loginAs("13800138000")
        LoginViewModel().logout()
        // The log size marks where requests caused by getUserInfo begin.
        val before = server.requestLog().size
        UserViewModel().getUserInfo()

        assertEquals(LoginActivity::class.java.name, Backend.nextStarted("the login page").component!!.className)
        Backend.waitFor("the message") { ShadowToast.getTextOfLatestToast() == "登录已过期，请重新登录" }
        // `drop(before)` counts only requests after the mark, and `endsWith` matches the token
        // path whatever the method.
        assertEquals(2, server.requestLog().drop(before).count { it.endsWith("/api/v1/user/gettoken") })
    }
}
