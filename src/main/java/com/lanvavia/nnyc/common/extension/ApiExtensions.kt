/*
 * Registers a failure callback on an API result builder that shows each non-empty failure message
 * as a long toast and passes it to VdsAgent.
 */
package com.lanvavia.nnyc.common.extension

import android.widget.Toast
import api.ApiResultCallbackBuild
import com.lanvavia.nnyc.common.appContext
import com.growingio.android.sdk.autoburry.VdsAgent

fun ApiResultCallbackBuild<*>.showFailureToast() {
    failureCallback { msg ->
        if (msg.isNotEmpty()) {
            val toast = Toast.makeText(appContext, msg, Toast.LENGTH_LONG)
            toast.show()
            VdsAgent.showToast(toast)
        }
    }
}
