package com.lanvavia.nnyc.utils

import android.os.Handler
import android.os.Looper
import android.support.annotation.StringRes
import android.view.Gravity
import android.widget.Toast
import com.lanvavia.nnyc.common.appContext

/**
 * Toasts as the older screens call them: [show]/[showToast]/[showRes] give a short toast through
 * [PopupUtils]; [showCenterToast] shows it in the middle of the screen. Null or empty messages show nothing.
 */
object ToastUtils {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun show(message: String?) = PopupUtils.showToast(message)

    @JvmStatic
    fun show(@StringRes resId: Int) = PopupUtils.showToast(resId)

    @JvmStatic
    fun showRes(@StringRes resId: Int) = PopupUtils.showToast(resId)

    @JvmStatic
    fun showToast(message: String?) = PopupUtils.showToast(message)

    @JvmStatic
    fun showToast(@StringRes resId: Int) = PopupUtils.showToast(resId)

    @JvmStatic
    fun showCenterToast(message: String?) {
        if (message.isNullOrEmpty()) return
        val show = {
            val toast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) show() else mainHandler.post(show)
    }

    @JvmStatic
    fun showCenterToast(@StringRes resId: Int) = showCenterToast(appContext.getString(resId))
}
