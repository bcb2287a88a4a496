/*
 * Shows a full-screen, non-cancelable dialog announcing an awarded coin count, which closes itself
 * after 1500 ms and then runs the optional callback. show returns null and shows nothing when
 * context is null; otherwise it inflates the layout, styles the award text, schedules the
 * dismissal on the inflated view, then configures the window, shows the dialog and returns it.
 */
package com.lanvavia.nnyc.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.widget.span.CustomVerticalCenterSpan
import com.lanvavia.nnyc.widget.textview.ShapeTextView

object ReceiveCoinDialog {

    fun show(context: Context?, awardCoin: Int, callback: (() -> Unit)? = null): Dialog? {
        return if (context == null) {
            null;
        } else {
            val dialog = Dialog(context, R.style.CustomStyleDialog)
            LayoutInflater.from(context).inflate(R.layout.dialog_receive_coin, null)
                .apply {
                    val textAward = findViewById<ShapeTextView>(R.id.shapeTextViewAward)
                    val content = "获得 ${awardCoin} 个松果币"
                    // Index 3 is where the number starts, after the two leading characters and a
                    // space; for example awardCoin 50 makes content 10 characters long, with the
                    // number at 3 to 5.
                    val startIndex = 3
                    val length = awardCoin.toString().length
                    val spannableString = SpannableStringBuilder(content).apply {
                        setSpan(
                            AbsoluteSizeSpan(getRealSPValue(R.dimen.sp_22), true),
                            startIndex,
                            startIndex + length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            ForegroundColorSpan(Color.parseColor("#fba217")),
                            startIndex,
                            startIndex + length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // The two leading characters and, in the next span, the last four
                        // characters get a CustomVerticalCenterSpan at sp_15 in white; for 50 that
                        // is 0 to 2 and 6 to 10, leaving both spaces unstyled.
                        setSpan(
                            CustomVerticalCenterSpan(
                                getRealSPValue(R.dimen.sp_15),
                                Color.WHITE
                            ), 0,
                            2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            CustomVerticalCenterSpan(
                                getRealSPValue(R.dimen.sp_15),
                                Color.WHITE
                            ), content.length - 4,
                            content.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }

                    textAward.text = spannableString

                    // This is the only close path shown, since back presses and outside touches
                    // are disabled below; the callback runs after the dismissal.
                    postDelayed({
                        dialog.dismiss()
                        callback?.invoke()
                    }, 1500)
                }
                .let {
                    val window = dialog.window
                    window?.decorView?.setPadding(0, 0, 0, 0)
                    val params = window?.attributes
                    params?.dimAmount = 0.8f
                    params?.width = ViewGroup.LayoutParams.MATCH_PARENT
                    params?.height = ViewGroup.LayoutParams.MATCH_PARENT
                    // Reassigning attributes pushes the changed dim amount and size back to the
                    // window.
                    window?.attributes = params
                    window?.setGravity(Gravity.CENTER)
                    dialog.setContentView(it)
                    dialog.setCancelable(false)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()
                    dialog
                }
        }
    }
}
