/*
 * Turns an "addMenu" request into a rule menu on the hosting challenge screen. The request's
 * params are turned back into JSON and read as ActionBarParams. Only type 2 shows the menu, with
 * the given event.
 */
package com.lanvavia.nnyc.web

import android.webkit.WebView
import com.lanvavia.nnyc.common.extension.toJson
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

class ActionBarJsExecute(val webView: WebView) : JsExecute {

    override fun execute(jsParams: JsParamData) {
        // If the params fail to parse, the result is null and the request is dropped without any
        // effect.
        val actionBarParams = runCatching {
            Gson().fromJson<ActionBarParams>(
                jsParams.params.toJson(),
                object : TypeToken<ActionBarParams>() {}.type
            )
        }.getOrNull()
        if (actionBarParams != null) {
            if (actionBarParams.type == 2) {
                (webView.context as? WebChallengeActivity)?.showRuleMenu(actionBarParams.event)
            }
        }

    }

    data class ActionBarParams(
        @SerializedName("type")
        val type: Int = 0,
        @SerializedName("event")
        val event: String = "",
    )
}
