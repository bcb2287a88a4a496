/*
 * Base fragment that logs lifecycle steps under the class's simple name and can register with
 * EventBus. It also reports per-page analytics and keeps a lazily created loading dialog.
 * Subclasses opt into EventBus by overriding isEventBusEnabled, which is checked in both onCreate
 * and onDestroy. It must return the same value both times so that register and unregister stay
 * paired. Page tracking is on by default and pairs onPageStart in onResume with onPageEnd in
 * onPause.
 */
package com.lanvavia.nnyc.base.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.widget.LoadingProgressDialog as LoadingDialog
import com.growingio.android.sdk.instrumentation.Instrumented
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus

@Instrumented
abstract class BaseFragment : Fragment() {
    private val tag = this.javaClass.simpleName

    protected open fun isEventBusEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(tag, "- onCreate -")
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(tag, "- onDestroy -")
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this)
        }
    }

    protected open fun postEvent(event: Any) {
        EventBus.getDefault().post(event)
    }

    override fun onResume() {
        super.onResume()
        Log.d(tag, "- onResume -")
        if (isPageTrackingEnabled()) {
            MobclickAgent.onPageStart(tag)
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d(tag, "- onPause -")
        if (isPageTrackingEnabled()) {
            MobclickAgent.onPageEnd(tag)
        }
    }

    open fun isPageTrackingEnabled(): Boolean {
        return true
    }

    private var loadingDialog: LoadingDialog? = null

    /**
     * The default message is read from resources at call time, so the fragment must be attached.
     * Passing null shows nothing. The dialog is created once and reused for later calls.
     */
    fun showLoading(text: String? = getString(R.string.pleaseWaitingText)) {
        if (text != null) {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(activity)
            }
            loadingDialog?.setMessage(text)
            loadingDialog?.show()
        }
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }
}
