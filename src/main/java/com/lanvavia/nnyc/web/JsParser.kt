/*
 * Exposed to page scripts under the JsObj name. Each posted JSON string is parsed into JsParamData
 * and, if it parses, is handed to JsAction.
 */
package com.lanvavia.nnyc.web

import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.lanvavia.nnyc.common.Constant
import com.google.gson.Gson
import org.json.JSONException

class JsParser(private val webView: WebView) {
    companion object {
        const val JsObj = "nnycAppJS"
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun postMessage(json: String?) {
        Log.i(Constant.LOG_WEBVIEW, "JsParser postMessage json=${json}")
        val jsData = runCatching {
            Gson().fromJson(
                json,
                JsParamData::class.java
            )
        }.getOrNull()
        if (jsData != null) {
            // JavascriptInterface calls do not arrive on the main thread, so handling is posted to
            // the web view's thread.
            webView.post { JsAction(webView).execute(jsData) }
        }
    }
}
