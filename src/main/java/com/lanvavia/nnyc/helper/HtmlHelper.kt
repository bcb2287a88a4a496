/*
 * Turns an HTML string into styled text. Null or empty input returns an empty span. Parsing uses
 * legacy mode from API level N onward and the single-argument call before it.
 */
package com.lanvavia.nnyc.helper

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.SpannedString

fun formatHtml(html: String?): Spanned {
    return if (html == null || html.isEmpty()) {
        SpannedString("")
    } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(html)
        }
    }
}
