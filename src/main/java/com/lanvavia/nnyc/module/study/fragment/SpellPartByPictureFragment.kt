/*
 * Runs a see-picture spelling question: initView loads the word image into the rounded image view
 * and makes it visible. Each of the two hint steps animates the hint panel, fills it and plays
 * audio. The first shows the example sentence with its recording, and the second shows the
 * phonetic mark with the word's own pronunciation.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.topic.TopicType
import com.lanvavia.nnyc.widget.HintView
import com.makeramen.roundedimageview.RoundedImageView
import com.lanvavia.nnyc.common.extension.requireView

class SpellPartByPictureFragment : BaseSpellWordFragment() {
    /** ----- override ------ */
    override val topicType = TopicType.SEE_IMAGE_SPELL_WORD

    override fun initView() {
        super.initView()
        loadImage(requireView().findViewById<RoundedImageView>(R.id.imageWord), getWordImage())
        requireView().findViewById<RoundedImageView>(R.id.imageWord).visibility = View.VISIBLE
    }

    override fun showFirstHint() {
        transitionAnim(requireView().findViewById<HintView>(R.id.hintView).getHintRootView())
        requireView().findViewById<HintView>(R.id.hintView).hintTitleShow(true)
        requireView().findViewById<HintView>(R.id.hintView).setDescribe(getWordExampleSpell(getWordExampleEn()))
        requireView().findViewById<HintView>(R.id.hintView).hintDescribeShow(true)
        requireView().findViewById<HintView>(R.id.hintView).hintAudioIconShow(true)
        // The audio source is set just before playAudio, so the example recording plays as the
        // sentence appears.
        requireView().findViewById<HintView>(R.id.hintView).setAudio(getWordExampleVoice())
        requireView().findViewById<HintView>(R.id.hintView).playAudio()
    }

    override fun showSecondHint() {
        // hideAll clears the first hint's sentence so the phonetic mark and word audio replace it
        // rather than stacking.
        requireView().findViewById<HintView>(R.id.hintView).hideAll()
        transitionAnim(requireView().findViewById<HintView>(R.id.hintView).getHintRootView())
        requireView().findViewById<HintView>(R.id.hintView).hintTitleShow(true)
        requireView().findViewById<HintView>(R.id.hintView).setDescribe(getWordSoundMark())
        requireView().findViewById<HintView>(R.id.hintView).hintDescribeShow(true)
        requireView().findViewById<HintView>(R.id.hintView).hintAudioIconShow(true)
        requireView().findViewById<HintView>(R.id.hintView).setAudio(getWordVoice())
        requireView().findViewById<HintView>(R.id.hintView).playAudio()
    }
}
