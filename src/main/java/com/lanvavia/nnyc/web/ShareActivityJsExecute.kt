/*
 * Handles a page's request to share a poster image. It shows a loading dialog, fetches the poster
 * URL from StudyApi, loads it as a bitmap and saves it through ShareUtil. It then sends the saved
 * file to the target chosen by type and replies result true to the page's callback. The mutable
 * path field carries state between these steps: first the default URL, then the fetched URL, then
 * the saved file path. A missing URL, an unsuccessful response or a null bitmap closes the dialog
 * without replying.
 */
package com.lanvavia.nnyc.web

import android.annotation.SuppressLint
import android.support.v4.app.FragmentActivity
import android.graphics.Bitmap
import android.util.Log
import android.webkit.WebView

import api.ApiExecutor

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.common.extension.executeJs
import com.lanvavia.nnyc.common.extension.toJson
import com.lanvavia.nnyc.data.remote.ShareQRImageData
import com.lanvavia.nnyc.data.remote.StudyApi
import com.lanvavia.nnyc.helper.ImageLoadHelper
import com.lanvavia.nnyc.utils.ShareUtil
import com.lanvavia.nnyc.widget.LoadingProgressDialog
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

import org.json.JSONObject

class ShareActivityJsExecute(val webView: WebView) : JsExecute {

    /**
     * Stays null when the WebView's context is not a FragmentActivity, and that null is passed on
     * to ShareUtil.
     */
    private var activity: FragmentActivity? = null

    /**
     * Kept so the async chain can reply later; a second execute before the first finishes
     * overwrites it.
     */
    private var jsCallback: String? = null

    private var loadingDialog: LoadingProgressDialog? = null

    /**
     * A null bitmap leaves this holding the fetched URL rather than a saved file.
     */
    private var path = "http://static.example/images/goods/20180615221944560.jpg"

    init {
        if (webView.context is FragmentActivity) {
            activity = webView.context as FragmentActivity
        }
    }

    @SuppressLint("CheckResult")
    override fun execute(jsParams: JsParamData) {
        jsCallback = jsParams.callback
        // get url
        showLoading()
        getImageUrl(jsParams)
    }

    @SuppressLint("CheckResult")
    private fun getImageUrl(jsParams: JsParamData) {
        (ApiExecutor.executeOnAsync<DataResult<ShareQRImageData>>(
                StudyApi.getActivityPoster()).successCallback {
            val imageUrl = it.data?.imageUrl
            // With no URL there is nothing to share, so the dialog closes and the page gets no
            // reply.
            if (imageUrl == null) {
                dismissLoading()
                return@successCallback
            }
            path = imageUrl.toString()

            // get share type
            val parms = runCatching {
                Gson().fromJson<ShareTypeParams>(jsParams.params.toJson(),
                        object : TypeToken<ShareTypeParams>() {}.type)
            }.getOrNull()

            // Sharing waits for the saved file. A null bitmap skips it: loading is dismissed and
            // no reply is sent.
            loadImage {
                share(parms?.type ?: 0)
            }
        }.responseCallback { if (!it.isSuccess()) dismissLoading() }).showFailureToast()
    }

    /**
     * Only logs QQ and QZone outcomes; the reply to the page does not wait for them.
     */
    private var shareListener: IUiListener = object : IUiListener {
        override fun onComplete(p0: Any?) {
            Log.v("shareListener", "onComplete: $p0")
        }

        override fun onCancel() {
            Log.v("shareListener", "onCancel")
        }

        override fun onError(p0: UiError?) {
            Log.v("shareListener", "onError: $p0")
        }
    }

    // load image
    private fun loadImage(callback: (() -> Unit)? = null) {
        ImageLoadHelper.getBitmap(path) { bitmap: Bitmap? ->
            if (bitmap != null) {
                // From here path is the local saved file, which is what share hands to ShareUtil.
                path = ShareUtil.saveBitmap(bitmap)
                callback?.invoke()
            } else {
                dismissLoading()
            }
        }
    }

    // share
    @SuppressLint("CheckResult")
    private fun share(type: Int) {
        // Type 0 or any value outside 1 to 4 matches no branch, yet shareResult still reports
        // true.
        when (type) {
            1 -> ShareUtil.shareImageToWechat(activity, path, "", "", R.drawable.image_share_place_holder)
            2 -> ShareUtil.shareImageToWechatMoment(activity, path, "", "", R.drawable.image_share_place_holder)
            3 -> ShareUtil.shareImageToQQ(activity, path, "", shareListener)
            4 -> ShareUtil.shareImageToQZone(activity, "", path, shareListener)
        }
        // The reply is sent as soon as the share starts, not when it completes.
        shareResult()

        dismissLoading()
    }

    @SuppressLint("CheckResult")
    private fun shareResult() {
        val jsonObject = JSONObject()
        jsonObject.put("result", true)
        if (isCallbackName(jsCallback)) {
            // The JSON here is always {"result":true}, which has no quote or backslash that would
            // break the single-quoted literal.
            webView.executeJs({ "$jsCallback('$jsonObject')" })
        }
    }

    private fun isCallbackName(name: String?): Boolean =
            name != null && Regex("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$").matches(name)

    private fun showLoading() {
        // Created once and reused by later calls on this instance.
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog(webView.context)
        }
        loadingDialog?.show()
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    data class ShareTypeParams(
            @SerializedName("type")
            val type: Int = 0
    )
}
