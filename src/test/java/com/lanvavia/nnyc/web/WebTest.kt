/*
 * Robolectric tests of the web screen and of app links. Each test attaches the stub backend, logs
 * in, drives LocalSchemeRouter, then checks the started intent or the WebView's shadow. openPage
 * is the shared way in: it routes a backend URL, asserts the next started intent targets
 * WebViewActivity, and starts it through Backend. Bridge tests call JsParser.postMessage with
 * JSON, as a page's script would. They then use Backend.waitFor for results that come later, or
 * Backend.settle where nothing should happen.
 */
package com.lanvavia.nnyc.web

import android.content.Intent
import android.webkit.WebView
import api.Network
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.module.studyreport.StudyReportActivity
import com.lanvavia.nnyc.router.LocalSchemeRouter
import com.lanvavia.nnyc.testing.Backend
import com.lanvavia.nnyc.widget.LoadingProgressDialog
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WebTest {

    /** The web screen of a page on the stub server, opened as LocalSchemeRouter opens it. */
    private fun openPage(path: String): WebViewActivity {
        val server = Backend.attach()
        LocalSchemeRouter.startLocalSchemeOrWeb(server.url() + path, "页面")
        val intent = Backend.nextStarted("the web screen")
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        return Backend.start(intent)
    }

    @Test
    fun aPageCallingAppInfoGetsTheUsersTokenAndCloseEndsTheScreen() {
        Backend.attach()
        Backend.loginAs("13800138000")
        val activity = openPage("/agreement.html")
        val webView = activity.findViewById<WebView>(R.id.webView)
        val shadow = shadowOf(webView)
        assertTrue(shadow.lastLoadedUrl.endsWith("/agreement.html"))
        // The logged-in user's token must travel as the NNYC-TOKEN header of the page load itself.
        assertEquals(UserInfoManager.token(), shadow.lastAdditionalHttpHeaders["NNYC-TOKEN"])

        // the page has loaded, as the view's history tells (the host's web view keeps none), and calls
        // the bridge as its script does: nnycAppJS.postMessage(json)
        shadow.pushEntryToHistory(shadow.lastLoadedUrl)
        // The bridge is looked up by the name it was registered under, JsParser.JsObj.
        val bridge = shadow.getJavascriptInterface(JsParser.JsObj) as JsParser
        bridge.postMessage("""{"action":"appInfo","callback":"onAppInfo"}""")
        // The bridge's answer is a script evaluated in the page, so the test waits until one
        // appears.
        Backend.waitFor("the page's callback") { shadow.lastEvaluatedJavascript != null }
        val js = shadow.lastEvaluatedJavascript
        // The script is the assertion message, so a failure shows what was evaluated.
        assertTrue(js, js.startsWith("onAppInfo('") && js.contains("\"token\":\"${UserInfoManager.token()}\""))
        // a page of another origin, that a link led to, gets no answer
        webView.loadUrl("http://localhost:${Backend.server.port()}/agreement.html")
        shadow.pushEntryToHistory(shadow.lastLoadedUrl)
        bridge.postMessage("""{"action":"appInfo","callback":"onOtherPage"}""")
        // There is no event to wait for when nothing should happen, so it settles 200 ms and
        // checks that the last script is still the first answer.
        Backend.settle(200)
        assertEquals(js, shadow.lastEvaluatedJavascript)

        bridge.postMessage("""{"action":"noSuchAction"}""")
        bridge.postMessage("not json")
        // An unknown action and text that is not JSON must neither throw out of postMessage nor
        // close the screen.
        assertTrue(!activity.isFinishing)
        bridge.postMessage("""{"action":"close"}""")
        Backend.waitFor("the screen to close") { activity.isFinishing }
    }

    @Test
    fun aSharePageWhosePosterRequestFailsIsNotLeftLoading() {
        Backend.attach()
        Backend.loginAs("13800138000")
        val bridge = shadowOf(openPage("/agreement.html").findViewById<WebView>(R.id.webView)).getJavascriptInterface(JsParser.JsObj) as JsParser
        // Points the API host at a port that a ServerSocket(0) held a moment ago and then closed,
        // so the poster request is expected to fail to connect.
        Network.apiConfig!!.hostUrl = "http://127.0.0.1:" + ServerSocket(0).use { it.localPort }
        bridge.postMessage("""{"action":"shareActivity","callback":"onShared","params":{"type":1}}""")
        Backend.waitFor("the loading") { ShadowDialog.getLatestDialog() is LoadingProgressDialog }
        // The loading dialog must first appear and then be dismissed after the failure, not stay
        // shown.
        Backend.waitFor("the loading to end") { !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun anNnycLinkOpensItsScreenWithItsParameters() {
        Backend.attach()
        Backend.loginAs("13800138000")
        LocalSchemeRouter.startLocalSchemeOrWeb("nnyc://study/report?time=0&from=web")
        val intent: Intent = Backend.nextStarted("the linked screen")
        assertEquals(StudyReportActivity::class.java.name, intent.component!!.className)
        // The query parameter "from" must reach the screen as a string extra.
        assertEquals("web", intent.getStringExtra("from"))

        // a link with no such screen is not opened (the app tells the user it is too old)
        LocalSchemeRouter.startLocalSchemeOrWeb("nnyc://app/nosuchpage")
        Backend.settle(200)
        // A null next started activity means the unknown link opened no screen.
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

}
