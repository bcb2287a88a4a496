/*
 * Fragment for spelling part of a word from its audio, using the same length-based sizing of the
 * SpellEditText as the other spell fragments. The audio plays when the voice button is tapped, 500
 * ms after playQuestionDelayed, and 300 ms after resume when the base class has an auto-play
 * pending.
 */
package com.lanvavia.nnyc.module.study.fragment.spell

import android.view.View
import android.widget.ImageView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.study.fragment.BaseSpellAnwserFragment
import com.lanvavia.nnyc.widget.SpellEditText

/**
 * 看音拼词
 * 根据音频拼写单词的一部分
 */
class SpellPartByAudioFragment : BaseSpellAnwserFragment() {

    /**
     * Words below the short limit, and words up to one less than the long limit, both get normal
     * text, with short and medium spacing respectively. Anything longer gets small text and long
     * spacing.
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
        // Logs the play only when wordId is present, then plays the audio in every case.
        rootView.findViewById<ImageView>(R.id.voiceImageView).setOnClickListener {
            getQuestionData()?.let {
                val wordId = it.wordId
                if (wordId != null) {
                    // 题目语音播放埋点
                    getEventTracker().trackVoicePlay(getUserId(), wordId, it.question?.questionId)
                }
            }
            playAudio(getAudioSource())
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the pending flag at once, so each pending request queues only one delayed play. A
        // fragment that is not visible keeps the flag for a later resume.
        if (isAutoPlayPending() && isVisible) {
            getUiHandler().postDelayed({
                playAudio(getAudioSource())
            }, 300)

            setAutoPlayPending(false)
        }
    }

    override fun playQuestionDelayed() {
        super.playQuestionDelayed()
        rootView.postDelayed({
            playAudio(getAudioSource())
        }, 500)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
