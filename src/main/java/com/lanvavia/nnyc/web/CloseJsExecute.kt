/*
 * Closes the hosting screen when a page asks; a context that is not an Activity is ignored.
 */
package com.lanvavia.nnyc.web

import android.app.Activity
import android.webkit.WebView

class CloseJsExecute(private val webView: WebView) : JsExecute {

    override fun execute(jsParams: JsParamData) {
        (webView.context as? Activity)?.finish()
    }
}
