/*
 * Plays word audio when the example voice control is clicked. After the VdsAgent report, the
 * fragment's playWordAudio receives the holder's CircularImageView, looked up by its id, rather
 * than the clicked view.
 */
package com.lanvavia.nnyc.module.study

import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.widget.CircularImageView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

internal class ExampleVoiceClickListener(private val holder: WordDetailFragment.ExampleHolder) :
    View.OnClickListener {
    @Instrumented
    override fun onClick(v: View?) {
        VdsAgent.onClick(this, v)
        holder.fragment.playWordAudio(
            holder.itemView.findViewById<CircularImageView>(
                R.id.imageViewExampleVoice
            )
        )
    }
}
