/*
 * Runs JavaScript from a lambda in a WebView on the main thread and skips null or blank code.
 */
package com.lanvavia.nnyc.common.extension

import android.os.Build
import android.webkit.ValueCallback
import android.webkit.WebView
import com.growingio.android.sdk.autoburry.VdsAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun WebView.executeJs(jsCodeCallback:()->String?,valueCallback: ValueCallback<String>? = null) {
    val jsCode=jsCodeCallback()
    if (jsCode.isNullOrBlank()) return
    // The lambda has already run on the caller's thread; only the WebView call is posted to Main.
    GlobalScope.launch(Dispatchers.Main) {
        // evaluateJavascript exists from KitKat on and returns a result; older versions load a
        // javascript: URL, so valueCallback is never called there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this@executeJs.evaluateJavascript(jsCode) { value -> valueCallback?.onReceiveValue(value) }
        } else {
            val js="javascript:$jsCode"
            this@executeJs.loadUrl(js)
            VdsAgent.loadUrl(this@executeJs, js)
        }
    }
}
