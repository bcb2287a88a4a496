/*
 * Shows a non-cancellable, full-screen, dimmed dialog after a successful challenge, with the
 * avatar, ranking, correct count and time used. show inflates the layout, fills the views, styles
 * the two numeric lines with buildSpan and returns the dialog so the caller can dismiss it. A null
 * context returns null and shows nothing.
 */
package com.lanvavia.nnyc.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.helper.ImageLoadHelper
import com.lanvavia.nnyc.utils.StringUtil

object ChallengeSuccessDialog {

    fun show(context: Context?, avatar: String, ranking: Int, correctNum: Int, time: String): Dialog? {
        context?.let {
            val dialog = Dialog(it, R.style.CustomStyleDialog)
            val v = LayoutInflater.from(it).inflate(R.layout.dialog_challenge_success, null)
            val mImageViewAvatar = v.findViewById<ImageView>(R.id.imageAvatar)
            val mTextViewRanking = v.findViewById<TextView>(R.id.textRanking)
            val mTextViewCorrectNum = v.findViewById<TextView>(R.id.textCorrectNum)
            val mTextViewUseTime = v.findViewById<TextView>(R.id.textTime)
            ImageLoadHelper.loadImage(mImageViewAvatar, avatar, R.drawable.image_default_head)
            mTextViewRanking.text = "$ranking"
            mTextViewCorrectNum.text = buildSpan("答对\n${correctNum}题", "$correctNum")
            // time must parse as a float; toFloat throws NumberFormatException on any other text.
            // StringUtil then formats the parsed value.
            val strTime = StringUtil.getInteger(time.toFloat())
            mTextViewUseTime.text = buildSpan("用时\n${strTime}秒", strTime)
            dialog.window?.decorView?.setPadding(0, 0, 0, 0)
            dialog.window?.apply {
                attributes.dimAmount = 0.7f
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT
                setAttributes(attributes)
            }
            dialog.setContentView(v)
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            return dialog
        }

        return null
    }

    /**
     * Offsets are fixed: the content must start with a two-character label and a newline, and end
     * with a one-character unit. For "答对\n12题" (length 6), the large size covers 3..5 ("12"), the
     * small size covers 5..6, and the colour covers 2..6, which includes the newline, the number
     * and the unit.
     */
    private fun buildSpan(content: String, num: String): Spannable {
        val mSp = SpannableStringBuilder(content)
        mSp.setSpan(AbsoluteSizeSpan(getRealSPValue(R.dimen.dp_24), true), 3, 3 + num.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mSp.setSpan(AbsoluteSizeSpan(getRealSPValue(R.dimen.dp_12), true), content.length - 1, content.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mSp.setSpan(ForegroundColorSpan(Color.parseColor("#834a11")), 2, content.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return mSp
    }

}
