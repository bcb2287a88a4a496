package com.lanvavia.nnyc.web

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Looks at a link the web view is about to follow: http and https pages stay in the web view;
 * any other scheme (tel:, mailto:, another app's links) is handed to the app that opens it, when
 * there is one. [isHandled] tells whether the last [parse] handed the link on.
 */
class WebProtocolHelper(private val context: Context) {

    private var handled = false

    fun parse(url: String?) {
        handled = false
        val uri = url?.let { Uri.parse(it) } ?: return
        val scheme = uri.scheme?.toLowerCase() ?: return
        if (scheme == "http" || scheme == "https") return
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            handled = true
        }
    }

    fun isHandled(): Boolean = handled
}
