/*
 * Runs the see-Chinese-spell-word question on top of the spell-word base. Setup shows the
 * paraphrase with its part of speech as the prompt and loads the word image into the hint view.
 * The first hint shows the example sentence with its spelling, the audio icon and the image when
 * present, and plays the example audio. The second hint clears that and shows the sound mark with
 * the word audio.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.topic.TopicType
import com.lanvavia.nnyc.widget.HintView
import com.lanvavia.nnyc.common.extension.requireView

/**
 * 看中选词(部分按键)
 */
open class SpellPartByDescribeFragment : BaseSpellWordFragment() {

    override fun initView() {
        super.initView()
        requireView().findViewById<TextView>(R.id.textDescribe).text = getParaphraseAndProperty()
        requireView().findViewById<TextView>(R.id.textDescribe).visibility = View.VISIBLE
        // The image is passed through getWordImage again before use, and the same nested call
        // decides image visibility in the first hint.
        requireView().findViewById<HintView>(R.id.hintView).setImage(getWordImage(getWordImage()))
    }

    override val topicType: TopicType
        get() = TopicType.SEE_CN_SPELL_WORD

    override fun showFirstHint() {
        // The whole first hint is skipped when the layout has no hintView, so no example audio
        // plays in that case.
        if (requireView().findViewById<HintView?>(R.id.hintView) != null) {
            transitionAnim(requireView().findViewById<HintView?>(R.id.hintView)?.getHintRootView())
            // 展示图片和标题
            requireView().findViewById<HintView?>(R.id.hintView)?.hintTitleShow(true)
            requireView().findViewById<HintView?>(R.id.hintView)
                ?.setDescribe(getWordExampleSpell(getWordExampleEn()))
            requireView().findViewById<HintView?>(R.id.hintView)?.hintDescribeShow(true)
            requireView().findViewById<HintView?>(R.id.hintView)?.hintAudioIconShow(true)
            requireView().findViewById<HintView?>(R.id.hintView)
                ?.hintImageShow(!getWordImage(getWordImage()).isNullOrBlank())
            requireView().findViewById<HintView?>(R.id.hintView)?.setAudio(getWordExampleVoice())
            requireView().findViewById<HintView?>(R.id.hintView)?.playAudio()
        }
    }

    override fun showSecondHint() {
        requireView().findViewById<HintView>(R.id.hintView).hideAll()
        transitionAnim(requireView().findViewById<HintView>(R.id.hintView).getHintRootView())
        // 展示标题
        requireView().findViewById<HintView>(R.id.hintView).hintTitleShow(true)
        requireView().findViewById<HintView>(R.id.hintView).setDescribe(getWordSoundMark())
        requireView().findViewById<HintView>(R.id.hintView).hintDescribeShow(true)
        requireView().findViewById<HintView>(R.id.hintView).hintAudioIconShow(true)
        // The word audio is played directly through playVoice, and setAudio only attaches the same
        // clip to the hint for later taps.
        playVoice(getWordVoice())
        requireView().findViewById<HintView>(R.id.hintView).setAudio(getWordVoice())
    }
}
