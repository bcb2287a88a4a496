/*
 * Wraps the system clipboard to read the text of its first item, clear it, or write plain text.
 * Each method does nothing, or returns null, when context is null.
 */
package com.lanvavia.nnyc.manager

import android.content.ClipData
import android.content.Context

object ClipboardManager {

    fun getClipboardText(context: Context?): CharSequence?{
        context?.apply {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            val primaryClip = clipboard.primaryClip
            // Only item 0 is read. The result is null when there is no primary clip or the item
            // has no text.
            val clipItem = primaryClip?.getItemAt(0)
            return clipItem?.text
       }
        return null
    }

    fun clearClipboardText(context: Context?){
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? android.content.ClipboardManager
        // Clearing puts an empty, unlabeled plain-text clip in place rather than removing the
        // clip.
        clipboard?.setPrimaryClip(ClipData.newPlainText(null,""))
    }

    fun saveClipboardText(context: Context?,text:String){
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? android.content.ClipboardManager
        clipboard?.setPrimaryClip(ClipData.newPlainText(null,text))
    }



}
