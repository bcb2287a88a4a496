/*
 * Shows a URL in a WebView under an action bar, set up from the intent extras title, url and
 * is_show_title. onCreate runs fixed steps: read the extras, set up the bar, the settings, both
 * clients and the nnycAppJS bridge, then load the URL with request headers; each step is open so
 * subclasses can replace it. Links that LocalSchemeRouter handles never reach the page, script
 * alerts become native dialogs, and page titles fill the bar only when it has none.
 */
package com.lanvavia.nnyc.web

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.View
import android.view.Window
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.app.RequestManager
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.router.LocalSchemeRouter
import com.lanvavia.nnyc.widget.ActionBarView
import kotlinx.android.synthetic.main.activity_web_view.*

@Route(path = "/app/web")
open class WebViewActivity : BaseActivity() {
    private var title: String? = null
        private set

    private var url: String? = null

    private var isShowTitle: Boolean = true

    private val webViewClient = object : WebViewClient() {

        // Both forms of shouldOverrideUrlLoading ask LocalSchemeRouter first; true means the
        // router took the URL and the WebView does not load it, otherwise default loading applies.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (LocalSchemeRouter.startLocalScheme(url)) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (LocalSchemeRouter.startLocalScheme(request?.url?.toString())) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Cancelling the handler stops the load on any certificate error instead of going on.
            handler?.cancel()
        }
    }

    private val webChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Blank titles are ignored, and bindReceivedTitle keeps a title already set from the
            // intent.
            title?.apply {
                if (isNotBlank()) {
                    bindReceivedTitle(this)
                }
            }
        }

        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            val dialog = android.app.AlertDialog.Builder(this@WebViewActivity).let {
                it.setMessage(message)
                it.setPositiveButton(R.string.confirm) { dialog, _ ->
                    dialog.dismiss()
                }
                it.create()
            }
            // With cancel and outside touch turned off, the only way out is the confirm button,
            // which dismisses the dialog and so confirms the JsResult.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // 对话框关闭时确认结果, 否则JS不会继续执行
            dialog.setOnDismissListener {
                result.confirm()
            }
            dialog.show()
            // Returning true tells the WebView this alert is handled here, so its default dialog
            // does not appear.
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        initData()
        initActionBarView(actionBarView)
        initWebViewSetting(webView)
        initWebViewClient(webView)
        initWebChromeClient(webView)
        // The bridge is added before loadData so that the first page already sees nnycAppJS.
        initJavascriptInterface(webView)
        loadData(webView)
    }

    open fun initData() {
        title = intent.getStringExtra("title")
        url = intent.getStringExtra("url")
        // Missing title or url extras stay null, and is_show_title defaults to true.
        isShowTitle = intent.getBooleanExtra("is_show_title", true)
    }

    open fun initJavascriptInterface(webView: WebView) {
        webView.addJavascriptInterface(JsParser(webView), "nnycAppJS")
    }

    open fun initActionBarView(actionBarView: ActionBarView) {
        // GONE rather than INVISIBLE, so the hidden bar takes no space.
        actionBarView.visibility = if (isShowTitle) View.VISIBLE else View.GONE
        actionBarView.setTitle(title)
    }

    @SuppressLint("SetJavaScriptEnabled")
    open fun initWebViewSetting(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
    }

    open fun initWebChromeClient(webView: WebView) {
        webView.webChromeClient = webChromeClient
    }

    open fun initWebViewClient(webView: WebView) {
        webView.webViewClient = webViewClient
    }

    open fun getRequestHead(paramMap: MutableMap<String, String>): Map<String, String> {
        return RequestManager.createRequestHeadMap(paramMap)
    }

    open fun loadData(webView: WebView) {
        val url = this.url
        // Starts from an empty map for RequestManager to fill; subclasses can add entries by
        // overriding getRequestHead.
        val requestHead = getRequestHead(mutableMapOf())
        webView.loadUrl(url, requestHead)
    }

    open fun bindReceivedTitle(title: String) {
        if (actionBarView.getTitle().isBlank()) {
            actionBarView.setTitle(title)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Child views are removed first, then the WebView is destroyed so it stops using resources
        // once the activity ends.
        webView?.let {
            it.removeAllViews()
            it.destroy()
        }
    }
}
