package com.lanvavia.nnyc.helper

import android.text.TextUtils
import com.lanvavia.nnyc.utils.ToastUtils

/**
 * Checks the status and notice fields that the older question requests carry next to their data.
 */
object ResultHelper {

    /**
     * Runs block when the status reports success: true, 1 or "1".
     */
    fun checkResult(status: Any?, block: () -> Unit) {
        if (status == true || status == 1 || status == "1") {
            block()
        }
    }

    /**
     * Shows a non-empty server notice as a toast, then runs callback.
     */
    fun handleNotice(notice: Any?, callback: () -> Unit) {
        val text = notice?.toString()
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.show(text)
        }
        callback()
    }
}
