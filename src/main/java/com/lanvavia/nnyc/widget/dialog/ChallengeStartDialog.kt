/*
 * Shows a full-screen countdown dialog before a challenge starts. It states the time limit in
 * minutes and swaps a number image on each one-second tick of a four-second timer. When the timer
 * finishes it dismisses itself and invokes the optional callback. A null context shows nothing,
 * and the dialog cannot be cancelled by the user.
 */
package com.lanvavia.nnyc.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.module.challenge.CountImageEnum

object ChallengeStartDialog {

    fun show(context: Context?, time: Int, callback: (() -> Unit)? = null) {
        context?.let {
            val dialog = Dialog(it, R.style.CustomStyleDialog)
            val v = LayoutInflater.from(it).inflate(R.layout.dialog_challenge_start, null)
            val mImageViewNum = v.findViewById<ImageView>(R.id.imageNum)
            // time is in seconds and uses integer division, so 90 shows as 1 minute.
            v.findViewById<TextView>(R.id.textTime).text = "在${time / 60}分钟内\n试着连对更多单词吧"
            object : CountDownTimer(4000, 1000) {
                override fun onFinish() {
                    // Dismissal and the callback happen only when the context is an Activity that
                    // is not finishing. Any other context leaves the dialog open and the callback
                    // uncalled.
                    val activity = context as? Activity
                    if (activity != null && !activity.isFinishing) {
                        dialog.dismiss()
                        callback?.invoke()
                    }
                }

                override fun onTick(millisUntilFinished: Long) {
                    // The remaining whole seconds on each tick, 3500 → 3 for instance, select the
                    // image through CountImageEnum.
                    mImageViewNum.setImageResource(CountImageEnum.valueOf((millisUntilFinished / 1000).toInt()).drawable)
                }

            }.start()
            // The window keeps 24dp of padding on the left and right while filling the screen.
            dialog.window?.decorView?.setPadding(ScreenHelper.dip2px(24f), 0, ScreenHelper.dip2px(24f), 0)
            dialog.window?.apply {
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT
                setAttributes(attributes)
                setGravity(Gravity.CENTER)
            }
            dialog.setContentView(v)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }

    }

}
