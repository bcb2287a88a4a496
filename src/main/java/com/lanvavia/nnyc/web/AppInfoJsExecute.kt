/*
 * Answers an app-info request by calling the page's named callback with a JSON object of user,
 * app, device and screen details. This happens only when the current page shares its origin with
 * the first history entry.
 */
package com.lanvavia.nnyc.web

import android.net.Uri
import android.webkit.WebView
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.extension.executeJs
import com.lanvavia.nnyc.data.local.disk.UserPreference
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.manager.VersionManager
import com.lanvavia.nnyc.utils.DeviceUtils
import org.json.JSONException
import org.json.JSONObject

class AppInfoJsExecute(val webView: WebView) : JsExecute {

    @Throws(JSONException::class)
    override fun execute(jsParams: JsParamData) {
        // The user's token and uid go only to a page of the origin this view was opened on, not to
        // one a followed link led to.
        val history = webView.copyBackForwardList()
        // An empty history also ends the call here, so the callback is not invoked.
        if (history.size == 0 || origin(history.getItemAtIndex(0).url) != origin(webView.url)) return
        val jsonObject = JSONObject()
        jsonObject.put("uid", UserInfoManager.getUId())
        jsonObject.put("token", UserInfoManager.token())
        jsonObject.put("app_key", "YOUR_APP_KEY")
        jsonObject.put("app_version", VersionManager.versionName)
        jsonObject.put("os_version", DeviceUtils.getSystemVersion())
        jsonObject.put("platform", "Android-" + DeviceUtils.getSystemModel())
        jsonObject.put("current_grade", UserPreference.getCurrGrade())
        jsonObject.put("screen", "${ScreenHelper.screenWidth}x${ScreenHelper.getRealWindowHeight(appContext)}")
        webView.executeJs({ "${jsParams.callback}('$jsonObject')" })
    }

    private fun origin(url: String?) = Uri.parse(url ?: "").run { "$scheme://$authority" }
}
