/*
 * Toggles the expanded state of a discrimination or grammar item on click. After reporting to
 * VdsAgent, it flips the holder's flag, has the fragment update the switch text view to match, and
 * then lets the holder adjust its maximum line count.
 */
package com.lanvavia.nnyc.module.study

import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class DiscriminationToggleListener(private val holder: WordDetailFragment.WordDiscriminationOrGrammarHolder) :
    View.OnClickListener {
    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        holder.isExpand = !holder.isExpand
        holder.fragment.bindSwitchStatus(holder.itemView.findViewById<TextView>(R.id.textViewSwitch), holder.isExpand)
        holder.handleMaxLines()
    }
}
