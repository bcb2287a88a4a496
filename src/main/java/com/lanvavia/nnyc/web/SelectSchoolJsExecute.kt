/*
 * Handles a web page's request to pick a school. It reads the area id from the JS params and opens
 * SearchSchoolDialog for that area when the WebView's context is a FragmentActivity. The chosen
 * school's name and id go back to the page as a JSON string passed to the named callback.
 * Unparseable params fall back to area 0, and a missing callback becomes an empty name, which
 * fails the name check, so no script runs.
 */
package com.lanvavia.nnyc.web

import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.webkit.WebView

import com.lanvavia.nnyc.common.extension.executeJs
import com.lanvavia.nnyc.common.extension.toJson
import com.lanvavia.nnyc.module.book.SearchSchoolDialog
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

class SelectSchoolJsExecute(val webView: WebView) : JsExecute {
    override fun execute(jsParams: JsParamData) {
        // runCatching turns malformed params into null, so the area falls back to 0 instead of
        // throwing.
        val selectSchool = runCatching {
            Gson().fromJson<SelectSchoolParams>(jsParams.params.toJson(),
                    object : TypeToken<SelectSchoolParams>() {}.type)
        }.getOrNull()

        // Without a FragmentActivity there is no fragment manager, so no dialog opens and the page
        // gets no reply.
        if (webView.context is FragmentActivity) {
            showSchoolDialog(
                    (webView.context as FragmentActivity).supportFragmentManager,
                    selectSchool?.areaId ?: 0, jsParams.callback ?: "")
        }
    }

    private fun showSchoolDialog(fragmentManager: FragmentManager, areaId: Long,
                                 jsCallback: String) {
        SearchSchoolDialog.showDialog(fragmentManager, areaId, true) {
            val jsonObject = JSONObject()
            jsonObject.put("school", it.name)
            jsonObject.put("school_id", it.id)

            // escape for use inside a single-quoted JS string literal
            val escaped = jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'")
            // The name is placed into the script unescaped, so only dotted identifiers such as
            // app.onSchool run.
            if (isCallbackName(jsCallback)) {
                webView.executeJs({ "$jsCallback('$escaped')" })
            }
        }
    }

    private fun isCallbackName(name: String?): Boolean =
            name != null && Regex("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$").matches(name)

    data class SelectSchoolParams(
            @SerializedName("address_id")
            val areaId: Long = 0
    )
}
