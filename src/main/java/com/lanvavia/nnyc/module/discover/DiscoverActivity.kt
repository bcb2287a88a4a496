/*
 * Hosts the discover screen: start opens this activity, and onCreate sets activity_discover, then
 * places a new DiscoverFragment into contentLayout.
 */
package com.lanvavia.nnyc.module.discover

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity

/**
 * 探索模块,主Fragment 容器 Activity
 */
class DiscoverActivity : BaseActivity() {

    companion object Launcher {
        /**
         * With a null context this does nothing, since both the class binding and startActivity
         * are skipped.
         */
        fun start(context: Context?){
            val intent = Intent()
            context?.let { intent.setClass(it,com.lanvavia.nnyc.module.discover.DiscoverActivity::class.java) }
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_discover)
        initFragment()
    }

    private fun initFragment(){
        loadFragment(R.id.contentLayout,com.lanvavia.nnyc.module.discover.DiscoverFragment.create())
    }
}
