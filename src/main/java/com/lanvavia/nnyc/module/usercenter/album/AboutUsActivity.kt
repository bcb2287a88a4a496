/*
 * Builds the about-us screen: the title bar, a user agreement card that opens a web page through
 * the router, a build label read from assets, and the app version name. The version label is also
 * a hidden trigger. Tapping it drives DebugChangeApiClickListener, which keeps its tap count in
 * this activity's clickCount.
 */
package com.lanvavia.nnyc.module.usercenter.album

import android.os.Bundle
import android.support.v7.widget.CardView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.appConfig
import com.lanvavia.nnyc.common.extension.getAssetsFileString
import com.lanvavia.nnyc.data.remote.HtmlUrl
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.widget.ActionBarView

@Route(path = "/user/about_us")
class AboutUsActivity : BaseActivity() {

    /**
     * Public so DebugChangeApiClickListener can increment and reset it. No time window limits the
     * count, so taps do not need to be quick.
     */
    var clickCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aboutus)
        initView()
    }

    private fun initView() {
        findViewById<ActionBarView>(R.id.actionBarView).setTitle(R.string.userCenterAboutUs)
        findViewById<CardView>(R.id.cardViewUserAgreement).setOnClickListener {
            //跳转
            RouterHelper.goWeb(HtmlUrl.AGREEMENT_URL, null, false)
        }

        debugOpenChangeApiDialog()


        // If the asset yields "42", the label reads "release-42"; a null or blank result hides the
        // label.
        val buildString = getAssetsFileString("build")
        if (!buildString.isNullOrBlank()) {
            findViewById<TextView>(R.id.textBuildNumber).visibility = View.VISIBLE
            findViewById<TextView>(R.id.textBuildNumber).text = "release-$buildString"
        } else {
            findViewById<TextView>(R.id.textBuildNumber).visibility = View.GONE
        }

        findViewById<TextView>(R.id.aboutVersionsTextView).text = appConfig.appVersionName

    }

    private fun debugOpenChangeApiDialog() {
        findViewById<TextView>(R.id.aboutVersionsTextView).setOnClickListener(DebugChangeApiClickListener(this))
    }

}
