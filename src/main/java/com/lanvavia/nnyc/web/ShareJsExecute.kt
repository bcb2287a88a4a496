/*
 * Turns a web page's share request into a WordShareDialog: the image URL is read from the request
 * parameters, the dialog is shown in the hosting FragmentActivity, and the result is sent back
 * through the page's named callback.
 */
package com.lanvavia.nnyc.web

import android.support.v4.app.FragmentActivity
import android.webkit.WebView
import com.lanvavia.nnyc.common.extension.executeJs
import com.lanvavia.nnyc.common.extension.toJson
import com.lanvavia.nnyc.log.LogHelper
import com.lanvavia.nnyc.widget.dialog.WordShareDialog
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

class ShareJsExecute(private val webView: WebView) : JsExecute {
    override fun execute(jsParams: JsParamData) {
        var image: String? = null
        try {
            // The parameters go through JSON into ShareImageParams; if parsing fails for any
            // reason, image stays null and nothing is shown.
            val jsonParams = jsParams.params.toJson()
            val type = object : TypeToken<ShareImageParams>() {}.type
            val params = Gson().fromJson<ShareImageParams>(jsonParams, type)
            image = params.image
        } catch (ignore: Throwable) {
        }
        LogHelper.i("share", "image url=$image")
        webView.context?.apply {
            if (this is FragmentActivity && image != null && image!!.isNotBlank()) {
                // Only one dialog is kept, so a newer request dismisses the earlier one.
                shareDialog?.dismiss()
                shareDialog = WordShareDialog().apply {
                    shareCallback = { isSuccess ->
                        cellShareResult(jsParams.callback, isSuccess)
                    }
                    setImageUrl(image!!)?.show(supportFragmentManager, "")
                }
            }
        }
    }

    private var shareDialog: WordShareDialog? = null

    private fun cellShareResult(callback: String?, isSuccess: Boolean) {
        callback?.apply {
            // Success calls callback(0) and failure calls callback(1); a null callback sends
            // nothing.
            webView.executeJs({ "${this}(${if(isSuccess) 0 else 1})" })
        }
    }

    data class ShareImageParams(
        @SerializedName("image")
        val image: String? = ""
    )
}
