package com.lanvavia.nnyc.base

import android.support.v4.app.Fragment
import android.util.Log
import android.view.View
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus

/**
 * Fragment 基类
 */
abstract class BaseFragment : Fragment() {

    private var viewCache: HashMap<Int, View>? = null

    private val tag = javaClass.simpleName

    /**
     * 是否注册事件总线
     */
    protected open val isEventBusEnabled: Boolean
        get() = false

    /**
     * Registered only between onStart and onStop, so events reach the fragment only while it is
     * started. isEventBusEnabled must return the same value in both.
     */
    override fun onStart() {
        super.onStart()
        if (isEventBusEnabled) {
            // register EventBus
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (isEventBusEnabled) {
            // unregister EventBus
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The class name is the page name. Must stay paired with onPageEnd in onPause.
     */
    override fun onResume() {
        super.onResume()
        Log.d(tag, "- onResume -")

        // 页面开始统计代码
        if (isAnalyticsEnabled) {
            MobclickAgent.onPageStart(tag)
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d(tag, "- onPause -")
        // 页面结束统计代码
        if (isAnalyticsEnabled) {
            MobclickAgent.onPageEnd(tag)
        }
    }

    open val isAnalyticsEnabled: Boolean
        get() {
            return true
        }


    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Views are recreated after onDestroyView, so cached references are dropped here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
