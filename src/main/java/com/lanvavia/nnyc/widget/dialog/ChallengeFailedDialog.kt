/*
 * Shows a modal full-screen notice with a dimmed background that can only be closed through its
 * image button. That button closes the dialog and then runs the optional callback.
 */
package com.lanvavia.nnyc.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import com.lanvavia.nnyc.R

object ChallengeFailedDialog {
    fun show(context: Context?, callback: (() -> Unit)? = null) {
        // A null context makes the call do nothing.
        if (context == null) { return }

        val dialog = Dialog(context, R.style.CustomStyleDialog)

        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_challenge_failed, null)

        dialogView.findViewById<ImageView>(R.id.imageKnow).setOnClickListener(KnowClickListener(dialog, callback))

        val window: Window? = dialog.window
        // Zero padding plus match-parent size lets the layout cover the whole window; dimAmount
        // 0.7 darkens what lies behind it.
        window?.decorView?.setPadding(0, 0, 0, 0)
        val layoutParams = window?.attributes
        layoutParams?.dimAmount = 0.7f
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = layoutParams
        window?.setGravity(Gravity.CENTER)

        dialog.setContentView(dialogView)
        // Back and outside touches are ignored, so the image button is the only way out.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
