package com.lanvavia.nnyc.widget.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.lanvavia.nnyc.R

/**
 * A centred dialog showing a rules page (challenge rules, coin explanation) from the config URL.
 */
object ChallengeRulesDialog {

    /**
     * Returns null without showing anything when context is null. A null url shows an empty page.
     */
    @SuppressLint("InflateParams", "SetJavaScriptEnabled")
    fun show(context: Context?, url: String?): Dialog? {
        context ?: return null
        val dialog = Dialog(context, R.style.CustomStyleDialog)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_challenge_rules, null)
        val webView = view.findViewById<WebView>(R.id.rulesWebView)
        webView.settings.javaScriptEnabled = true
        // Links open inside the dialog instead of handing the page to a browser.
        webView.webViewClient = WebViewClient()
        url?.let { webView.loadUrl(it) }
        view.findViewById<TextView>(R.id.rulesKnowTextView).setOnClickListener { dialog.dismiss() }

        dialog.setContentView(view)
        dialog.setOnDismissListener { webView.destroy() }
        dialog.window?.let { window ->
            val metrics = context.resources.displayMetrics
            val params = window.attributes
            params.width = (metrics.widthPixels * 0.85f).toInt()
            params.height = (metrics.heightPixels * 0.7f).toInt()
            window.attributes = params
            window.setGravity(Gravity.CENTER)
        }
        dialog.show()
        return dialog
    }
}
