/*
 * Chains playback after the word audio ends. The end callback marks the fragment's auto play as
 * finished and then plays audio on the fragment's example voice image. The start callback does
 * nothing.
 */
package com.lanvavia.nnyc.module.study

import com.lanvavia.nnyc.helper.AudioPlayCallBack

class WordAudioPlayCallBack(private val holder: WordDetailFragment.WordFundamentalDataHolder) :
    AudioPlayCallBack {
    override fun start() {}
    override fun end() {
        holder.fragment.autoPlayFinish = true
        holder.fragment.playWordAudio(holder.fragment.imageViewExampleVoice)
    }
}
