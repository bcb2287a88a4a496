/*
 * Shows the result of the user's last challenge in a full-screen, dimmed dialog: avatar, ranking,
 * correct answers, time used and coins earned, with each number drawn larger and in a brown
 * colour. onCreate sets the layout, sizes the window, then fills the views from the nullable
 * display data. showCallback runs once the views are filled. Touching outside does not close the
 * dialog; only the bold "known" text dismisses it.
 */
package com.lanvavia.nnyc.widget.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.module.challenge.ChallengeViewModel
import com.lanvavia.nnyc.utils.StringUtil
import com.garrevik.framework.imageloader.ImageConfig
import com.garrevik.framework.imageloader.ImageLoader

class ChallengeLastDialog(context: Context?,
                          private val data: ChallengeViewModel.LastChallengeDisplayData?,
                          private val showCallback: () -> Unit)
    : AppCompatDialog(context, R.style.CustomStyleDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_last_challenge_result)
        initWindow()
        initView()
    }

    private fun initWindow() {
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes?.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
            dimAmount = 0.7f
            // The edited attributes are assigned back to the window so that the new size and dim
            // amount take effect.
            window?.attributes = this
        }
        window?.setGravity(Gravity.CENTER)
    }

    private fun initView() {
        findViewById<TextView>(R.id.textViewKnown).paint.isFakeBoldText = true
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.textViewKnown).setOnClickListener {
            dismiss()
        }
        // 初始化用户数据
        ImageLoader.instance().loadImage(findViewById(R.id.imageAvatar), data?.avatarUrl, ImageConfig.Builder()
                .errorImage(R.drawable.image_default_head)
                .placeHolderImage(R.drawable.image_default_head)
                .build())
        // With null data, Kotlin's nullable toString gives the text "null"; the string templates
        // below render a null field the same way.
        findViewById<TextView>(R.id.textRanking).text = data?.ranking.toString()
        findViewById<TextView>(R.id.textCorrectNum).text = formatData("答对", "${data?.correctCount}", "题")
        // costTime is divided by 1000 to get seconds, so 83456 becomes 83.456, and a null value
        // counts as 0. StringUtil then formats the result before it is shown with the 秒 suffix.
        findViewById<TextView>(R.id.textTime).text = formatData("用时", StringUtil.getInteger(StringUtil.keep2Decimal((data?.costTime?.toFloat()
                ?: 0f) / 1000f).toFloat()), "秒")
        findViewById<TextView>(R.id.textCoin).text = formatData("获得松果币", "${data?.coin}", "个")
        // This runs inside onCreate, after the views are populated, so it fires when the dialog is
        // first created.
        showCallback.invoke()
    }

    /**
     * Builds "prefix, newline, number, suffix". The large size and the colour span from the
     * newline through the number, and the small size covers the suffix. For example, "用时", "83",
     * "秒" gives "用时\n83秒" (length 6): big and coloured over 2..5, small over 5..6.
     */
    private fun formatData(prefix: String, number: String, suffix: String): Spannable {
        val mCon = "$prefix\n$number$suffix"
        val mSp = SpannableStringBuilder(mCon)
        mSp.setSpan(AbsoluteSizeSpan(getRealSPValue(R.dimen.dp_24), true), prefix.length, prefix.length + number.length + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mSp.setSpan(AbsoluteSizeSpan(getRealSPValue(R.dimen.dp_12), true), mCon.length - suffix.length, mCon.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mSp.setSpan(ForegroundColorSpan(Color.parseColor("#834a11")), prefix.length, prefix.length + number.length + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return mSp
    }

}
