package com.lanvavia.nnyc.utils

import android.os.Handler
import android.os.Looper
import android.support.annotation.StringRes
import android.widget.Toast
import com.lanvavia.nnyc.common.appContext

/**
 * Short toasts on the application context. Calls from a background thread are posted to the main
 * thread; null or empty messages show nothing.
 */
object PopupUtils {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun showToast(message: String?) {
        if (message.isNullOrEmpty()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show() }
        }
    }

    @JvmStatic
    fun showToast(@StringRes resId: Int) {
        showToast(appContext.getString(resId))
    }
}
