/*
 * Shows a coin count passed in through the launching Intent under a translucent status bar, with
 * an explanation page loaded into a WebView from a configured URL. start() puts the count under
 * COIN, and onCreate reads it back before initView renders it. The get-coins text opens
 * TaskCenterActivity and closes this screen.
 */
package com.lanvavia.nnyc.module.task

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.helper.ConfigHelper
import com.lanvavia.nnyc.helper.ScreenHelper
import kotlinx.android.synthetic.main.activity_coin_detail.*

class CoinDetailActivity : BaseActivity() {
    private var coinNum: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coin_detail)
        // This must run before initView, which writes coinNum into textCoin; if the extra is
        // missing, the screen shows 0.
        coinNum = intent.getIntExtra(COIN, 0)
        statusBarManager.statusBarTranslucent(window)
        initView()
    }

    private fun initView() {
        actionBarView.setTitle("松果币")
        actionBarView.setTitleColor(Color.WHITE)
        actionBarView.setBackIcon(R.drawable.icon_white_back)
        actionBarView.let {
            // Push the action bar below the translucent status bar
            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = ScreenHelper.getStatusBarHeight()
            it.layoutParams = layoutParams
        }
        textCoin.text = coinNum.toString()
        textGetCoin.paint.isFakeBoldText = true
        textGetCoin.setOnClickListener {
            TaskCenterActivity.start(this)
            // Finishing removes this screen from the back stack, so pressing back in the task
            // center does not return here.
            finish()
        }
        val coinExplainUrl = ConfigHelper.getCoinExplainUrl()
        webView.loadUrl(coinExplainUrl)
    }

    companion object {
        const val COIN = "coin"

        fun start(context: Context?, coinNum: Int) {
            context?.let {
                val intent = Intent(it, CoinDetailActivity::class.java)
                intent.putExtra(COIN, coinNum)
                it.startActivity(intent)
            }
        }
    }
}
