/*
 * On click, asks the fragment to play the word's audio and passes it the voice image view found in
 * the holder's item view.
 */
package com.lanvavia.nnyc.module.study

import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.widget.CircularImageView

class WordInfoVoiceClickListener(
        private val fragment: WordDetailFragment,
        private val holder: WordDetailFragment.WordFundamentalDataHolder
) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.playWordAudio(holder.itemView.findViewById<CircularImageView>(R.id.imageViewWordVoice))
    }
}
