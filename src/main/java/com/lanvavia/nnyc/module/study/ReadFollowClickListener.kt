package com.lanvavia.nnyc.module.study

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class ReadFollowClickListener(private val holder: WordDetailFragment.WordFundamentalDataHolder) :
    View.OnClickListener {
    @Instrumented
    override fun onClick(v: View?) {
        // The click is reported to GrowingIO before the read-after view opens.
        VdsAgent.onClick(this, v)
        holder.showWordReadAfterFragment()
    }
}
