/*
 * Wraps a back callback as a click listener. Each click is reported to VdsAgent before the
 * callback is invoked.
 */
package com.lanvavia.nnyc.module.study

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

private class ExitButtonClickListener(private val clickBackListener: () -> Unit) : View.OnClickListener {
    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        clickBackListener.invoke()
    }
}
