/*
 * Runs the listen-and-spell question on top of the spell-word base: the word audio is attached to
 * the round audio image, which starts its animation and is made visible. The first hint shows the
 * example sentence with its spelling, the audio icon and the image when one exists, then plays the
 * example audio. The second hint clears that and shows the sound mark while playing the word
 * audio.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.topic.TopicType
import com.lanvavia.nnyc.widget.CircularImageView
import com.lanvavia.nnyc.widget.HintView
import com.lanvavia.nnyc.common.extension.requireView

/**
 * 听音选词
 */
open class SpellPartByAudioFragment : BaseSpellWordFragment() {

    override val topicType: TopicType
        get() = TopicType.LISTEN_VOICE_SPELL_WORD

    override fun initView() {
        super.initView()
        // The audio URL is set before autoStartAnim so the animation has the word audio to go with
        // it.
        requireView().findViewById<CircularImageView>(R.id.imageAudio).setAudioUrl(getWordVoice())
        requireView().findViewById<CircularImageView>(R.id.imageAudio).autoStartAnim()
        requireView().findViewById<CircularImageView>(R.id.imageAudio).visibility = View.VISIBLE
        // The image is loaded at setup but stays hidden until the first hint decides whether to
        // show it.
        requireView().findViewById<HintView>(R.id.hintView).setImage(getWordImage())
    }

    override fun showFirstHint() {
        transitionAnim(requireView().findViewById<HintView>(R.id.hintView).getHintRootView())
        // 展示图片和标题
        requireView().findViewById<HintView>(R.id.hintView).hintTitleShow(true)
        requireView().findViewById<HintView>(R.id.hintView).setDescribe(getWordExampleSpell(getWordExampleEn()))
        requireView().findViewById<HintView>(R.id.hintView).hintDescribeShow(true)
        requireView().findViewById<HintView>(R.id.hintView).hintAudioIconShow(true)
        // A null or blank image keeps the image area hidden rather than showing an empty frame.
        requireView().findViewById<HintView>(R.id.hintView).hintImageShow(!getWordImage().isNullOrBlank())
        requireView().findViewById<HintView>(R.id.hintView).setAudio(getWordExampleVoice())
        requireView().findViewById<HintView>(R.id.hintView).playAudio()
    }

    override fun showSecondHint() {
        // hideAll clears the example, image and audio state of the first hint, so only the title,
        // sound mark and word audio remain.
        requireView().findViewById<HintView>(R.id.hintView).hideAll()
        transitionAnim(requireView().findViewById<HintView>(R.id.hintView).getHintRootView())
        // 展示标题
        requireView().findViewById<HintView>(R.id.hintView).hintTitleShow(true)
        requireView().findViewById<HintView>(R.id.hintView).setDescribe(getWordSoundMark())
        requireView().findViewById<HintView>(R.id.hintView).hintDescribeShow(true)
        requireView().findViewById<HintView>(R.id.hintView).hintAudioIconShow(true)
        requireView().findViewById<HintView>(R.id.hintView).setAudio(getWordVoice())
        requireView().findViewById<HintView>(R.id.hintView).playAudio()
    }
}
