/*
 * Opens the history ranking screen, which only places a HistoryRankFragment into contentLayout;
 * start launches it with no extras.
 */
package com.lanvavia.nnyc.module.discover.history

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity

/**
 * 启动历史排行榜页面
 * */
class HistoryRankActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discover_rank)
        showRankFragment()
    }

    private fun showRankFragment() {
        replaceFragment(R.id.contentLayout, HistoryRankFragment.newInstance())
    }

    companion object {
        fun start(context: Context?) {
            // A null context makes start a silent no-op.
            if (context == null) return
            val intent = Intent()
            intent.setClass(context, HistoryRankActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
