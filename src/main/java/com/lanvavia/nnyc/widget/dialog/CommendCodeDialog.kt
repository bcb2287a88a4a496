/*
 * Popup for a review plan shared through a code. It shows the plan name, the word count, the
 * sharer's nickname in bold and a detail link. As a MainPopup it reports priority 3 and a key
 * taken from its class name, and showing it from MainActivity just calls the dialog's own show.
 * initView binds everything from the data passed to the constructor.
 */
package com.lanvavia.nnyc.widget.dialog

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.widget.ImageView
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.ShareReviewPlanData
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.manager.MainPopup
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.router.RouterHelper

class CommendCodeDialog(context: Context, val data: ShareReviewPlanData) : BaseDialog(context), MainPopup {

    override var priority: Int = 3

    override fun show(mainActivity: MainActivity) {
        super.show()
    }

    /**
     * The key is the fully qualified class name, so every instance reports the same key.
     */
    override fun key(): String = CommendCodeDialog::class.java.name

    override fun initView() {
        setContentView(R.layout.layout_commend_code)
        setCanceledOnTouchOutside(false)
        // 初始化计划信息
        findViewById<TextView>(R.id.textName).text = data.sharePlanName
        // A null wordNum is shown as 0.
        findViewById<TextView>(R.id.textWord).text = StringBuilder("共").append(data.wordNum ?: 0).append("个单词").toString()
        val builder = SpannableStringBuilder("来自")
        // A null nickname gives an empty bold span, so the line reads "来自" followed directly by
        // the suffix.
        val mSpannableNick = SpannableString(data.userInfo?.nick ?: "")
        mSpannableNick.setSpan(StyleSpan(Typeface.BOLD), 0, mSpannableNick.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(mSpannableNick)
        // The suffix wording, word list or review plan, depends on the config flag.
        if (ConfigHelper.isPlanStudyUseWord()) {
            builder.append("分享的词单")
        } else {
            builder.append("分享的复习计划")
        }
        findViewById<TextView>(R.id.textFromUser).text = builder
        // 关闭弹窗
        findViewById<ImageView>(R.id.imageClose).setOnClickListener { dismiss() }
        // 查看详情
        findViewById<TextView>(R.id.textDetail).setOnClickListener {
            // The dialog is dismissed before routing to the shared plan's detail page by its
            // reviewPlanId.
            dismiss()
            RouterHelper.goSharedReviewDetail(data.reviewPlanId)
        }
    }
}
