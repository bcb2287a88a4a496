/*
 * Routes a parsed request to the handler registered under its action name. JsParser builds a new
 * JsAction for each message, so every handler is created fresh around the same web view.
 */
package com.lanvavia.nnyc.web

import android.webkit.WebView
import org.json.JSONException

class JsAction(webView: WebView) {
    private val actionMap = mutableMapOf<String, JsExecute>().apply {
        put("share", ShareJsExecute(webView))//分享
        put("close", CloseJsExecute(webView))//关闭
        put("selectAddress", SelectAddressJsExecute(webView))
        put("selectSchool", SelectSchoolJsExecute(webView))
        put("shareActivity", ShareActivityJsExecute(webView))//活动分享
        put("study", StudyJsExecute(webView))
        put("appInfo", AppInfoJsExecute(webView))
        put("addMenu", ActionBarJsExecute(webView))
    }

    @Throws(JSONException::class)
    fun execute(jsParams: JsParamData): Unit? {
        // A null or unregistered action returns null and does nothing.
        return jsParams.action?.let {
            actionMap[it]?.execute(jsParams)
        }
    }
}
