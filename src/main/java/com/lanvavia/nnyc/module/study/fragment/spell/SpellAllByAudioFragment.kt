/*
 * Fragment for spelling a whole word from its audio. It sizes the spelling field by word length
 * and plays the audio from several triggers. refreshSpellWord reads the word from the base class
 * and configures the SpellEditText. The voice button, playQuestionDelayed and onResume each call
 * playAudio with getAudioSource. The base class's auto-play flag is cleared after one scheduled
 * play, so a later resume does not play again.
 */
package com.lanvavia.nnyc.module.study.fragment.spell

import com.lanvavia.nnyc.module.study.fragment.*
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.study.fragment.BaseSpellAnwserFragment
import com.lanvavia.nnyc.widget.SpellEditText

/**
 * 看音拼字
 * 根据音频拼写单词
 */
class SpellAllByAudioFragment : BaseSpellAnwserFragment() {

    /**
     * Uses three bands by length. Below getShortWordLimit: normal text with short spacing. From
     * that limit up to getLongWordLimit minus one: normal text with medium spacing. Otherwise:
     * small text with long spacing. With limits of 6 and 10, a 9-letter word takes the middle band
     * and a 10-letter word the last. Nothing changes when the word is null.
     */
    override fun refreshSpellWord() {
        val question = getSpellWord()
        if (question != null) {
            if (question.length < getShortWordLimit()) {
                rootView.findViewById<SpellEditText>(R.id.wordSpellEditText).configure(question, getNormalTextSize(), R.color.colorUnitStartText, getShortWordSpacing())
            } else if (getShortWordLimit() <= question.length && (getLongWordLimit() - 1) >= question.length) {
                rootView.findViewById<SpellEditText>(R.id.wordSpellEditText).configure(question, getNormalTextSize(), R.color.colorUnitStartText, getMediumWordSpacing())
            } else {
                rootView.findViewById<SpellEditText>(R.id.wordSpellEditText).configure(question, getSmallTextSize(), R.color.colorUnitStartText, getLongWordSpacing())
            }
        }
    }

    override fun setupVoiceButton() {
        super.setupVoiceButton()
        rootView.findViewById<ImageView>(R.id.voiceImageView).visibility = View.VISIBLE
        // Each tap logs a voice play only when the question has a wordId, then plays the audio
        // whether or not a play was logged.
        rootView.findViewById<ImageView>(R.id.voiceImageView).setOnClickListener {

            getQuestionData()?.let {
                val wordId = it.wordId
                if (wordId != null) {
                    // 题目语音播放埋点
                    getEventTracker().trackVoicePlay(getUserId(), wordId, it.question?.questionId)
                }
            }

            getQuestionData()?.question?.let {
                val questionId = it.questionId
                if (questionId != null) {

                }
            }
            playAudio(getAudioSource())
        }
    }

    /**
     * Plays the audio 500 ms after the base behaviour runs, posted on the root view.
     */
    override fun playQuestionDelayed() {
        super.playQuestionDelayed()
        rootView.postDelayed({
            playAudio(getAudioSource())
        }, 500)
    }

    override fun onResume() {
        super.onResume()
        // Plays only when a play is pending and the fragment is visible. The flag is reset at
        // once, while the play itself runs 300 ms later.
        if (isAutoPlayPending() && isVisible) {
            getUiHandler().postDelayed({
                playAudio(getAudioSource())
            }, 300)

            setAutoPlayPending(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
