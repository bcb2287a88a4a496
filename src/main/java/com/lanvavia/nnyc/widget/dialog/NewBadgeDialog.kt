/*
 * Shows a popup for one earned badge and reports it to the server when created. As a MainPopup it
 * has a priority and a key built from the badge id, and it shows only while the given MainActivity
 * is not finishing. onCreate sets the layout, then sizes the window, binds the badge fields and
 * sends the report, and dismiss then clears the badge image.
 */
package com.lanvavia.nnyc.widget.dialog

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import api.ApiExecutor

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.result.BaseResult
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.data.api.BadgeData
import com.lanvavia.nnyc.data.api.UserApi
import com.lanvavia.nnyc.helper.ImageLoadHelper
import com.lanvavia.nnyc.manager.MainPopup
import com.lanvavia.nnyc.module.home.MainActivity
import com.lanvavia.nnyc.module.usercenter.UserBadgeInfoHelper
import com.lanvavia.nnyc.widget.textview.ShapeTextView

class NewBadgeDialog(context: Context, private val userBadgeInfo: BadgeData) :
    AppCompatDialog(context, R.style.transparentDialog), MainPopup {

    override var priority: Int = 4

    override fun show(
        mainActivity: MainActivity
    ) {
        if (mainActivity.isFinishing.not()) {
            show()
        }
    }

    /**
     * Appending badgeId gives each badge its own key, so popups for different badges are told
     * apart while two for the same badge share one.
     */
    override fun key() = "${NewBadgeDialog::class.java.name}${userBadgeInfo.badgeId}"


    private fun initWindow() {
        window?.attributes?.apply {
            // Width is fixed from the dp_299 dimension and height follows the content, applied
            // after onCreate has set the layout.
            width = getDimenIntValue(R.dimen.dp_299)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_new_badge)
        initWindow()
        initView()
        badgeReport()
    }

    fun initView() {
        // runCatching swallows any failure here, including a missing view hit by !!, so the dialog
        // still shows with whatever fields were bound before it.
        runCatching {
            findViewById<ImageView>(R.id.imageClose)!!.setOnClickListener {
                dismiss()
            }
            UserBadgeInfoHelper.bindBadgeImage(findViewById<ImageView>(R.id.imageView)!!, userBadgeInfo)
            UserBadgeInfoHelper.bindBadgeName(findViewById<TextView>(R.id.textTitle)!!, userBadgeInfo)
            UserBadgeInfoHelper.bindBadgeObtainInfo(findViewById<TextView>(R.id.textTime)!!, userBadgeInfo)
            findViewById<ShapeTextView>(R.id.textDesc)!!.text = userBadgeInfo.desc
        }
    }

    private fun badgeReport() {
        // The result is not read, and the report is sent each time onCreate runs.
        ApiExecutor.executeOnAsync<BaseResult>(
            UserApi.userBadgeReport(userBadgeInfo.userBadgeId)
        )
    }

    override fun dismiss() {
        super.dismiss()
        // This runs after super.dismiss and outside runCatching, so the layout must contain this
        // image view.
        ImageLoadHelper.clearImageView(findViewById<ImageView>(R.id.imageView)!!)
    }
}
