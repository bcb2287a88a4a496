/*
 * Reads and clears the system clipboard. getClipText returns the first item's text only when the
 * primary clip is described as plain text, and clearClipText replaces the primary clip with an
 * empty plain-text clip.
 */
package com.lanvavia.nnyc.utils

import android.app.Application
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context.CLIPBOARD_SERVICE
import android.text.TextUtils

object ClipboardUtils {

    /**
     * This returns "" when there is no primary clip, when it is not plain text, or when the first
     * item's text is empty; items after index 0 are ignored.
     */
    fun getClipText(activity: Application): String{
        val clipboard = activity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        var clipTxt=""
        if (clipboard.hasPrimaryClip()) {
            val description = clipboard.primaryClipDescription
            if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                val item = clipboard.primaryClip.getItemAt(0)
                if (item!=null && !TextUtils.isEmpty(item.text)) {
                    clipTxt = item.text.toString()
                }
            }
        }
        return clipTxt
    }

    fun clearClipText(activity: Application){
        val clipboard = activity.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is null and its text is empty.
        val clip = ClipData.newPlainText(null,"")
        clipboard.setPrimaryClip(clip)
    }

}
