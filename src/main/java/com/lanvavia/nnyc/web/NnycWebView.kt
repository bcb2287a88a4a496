/*
 * A WebView with JavaScript on and caching off, set up the same way by every constructor.
 * UrlInterceptClient lets webProtocolHelper claim a link and otherwise loads it in this view.
 * AlertChromeClient shows JavaScript alerts as native dialogs. handleBackKey lets the host
 * activity step back through page history.
 */
package com.lanvavia.nnyc.web

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.Window
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lanvavia.nnyc.R

class NnycWebView : WebView {

    private var context: Context? = null

    /**
     * Optional; while null, every link is loaded in this view.
     */
    var webProtocolHelper: WebProtocolHelper? = null

    constructor(context: Context) : super(context) {
        initWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initWebView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initWebView(context)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initWebView(context)
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initWebView(context: Context) {
        this.context = context
        val settings = settings
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        webViewClient = UrlInterceptClient()
        webChromeClient = AlertChromeClient()

    }

    inner class UrlInterceptClient : WebViewClient() {
        /**
         * Always returns true, so the system never opens the URL itself; links that are not
         * claimed are loaded here through loadUrl.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            var isHandled = false
            webProtocolHelper?.let {
                // isHandled is read only after parse has seen this URL.
                it.parse(url)
                isHandled = it.isHandled()
            }
            if (!isHandled) {
                view.loadUrl(url)
            }
            return true
        }
    }

    // Shows JS alerts in a native dialog
    inner class AlertChromeClient : WebChromeClient() {
        /**
         * The dialog cannot be cancelled and has only the confirm button. The result is confirmed
         * right away, so the page carries on without waiting for the user.
         */
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            val dialogBuilder = AlertDialog.Builder(getContext())
            dialogBuilder.setMessage(message)
            dialogBuilder
                    .setPositiveButton(R.string.confirm) { dialog, _ -> dialog.dismiss() }
            val dialog = dialogBuilder.create()
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.show()
            result.confirm()
            result.confirm()
            return true
        }
    }

    /**
     * Consumes back only when there is history; false lets the caller fall through to default key
     * handling.
     */
    fun handleBackKey(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack()
            return true
        }
        return false
    }
}
