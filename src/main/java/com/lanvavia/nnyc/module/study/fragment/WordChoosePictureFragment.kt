/*
 * Runs a question where the learner sees an English word with its phonetic mark and hears its
 * audio, then picks a picture; the picture options and answer checking come from
 * BaseChoosePictureFragment. bindViewData fills the word area each time a word is bound, and the
 * two hints build on the same HintView: the first shows the English example and plays its audio
 * once the word audio ends, and the second swaps in the Chinese example. Views are fetched through
 * view!!, so every member that touches them needs the fragment's view to exist.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.view.ViewGroup
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.helper.AudioPlayCallBack
import com.lanvavia.nnyc.module.topic.TopicType
import com.lanvavia.nnyc.widget.CircularImageView
import com.lanvavia.nnyc.widget.HintView

/**
 * 看单词 选择图片
 */
class WordChoosePictureFragment : BaseChoosePictureFragment() {
    override val topicType: TopicType
        get() = TopicType.SEE_WORD_CHOOSE_IMAGE

    // Views are looked up from the fragment's root view on every access
    private val imageAudio get() = view!!.findViewById<CircularImageView>(R.id.imageAudio)
    private val textWord get() = view!!.findViewById<TextView>(R.id.textWord)
    private val textPhonetic get() = view!!.findViewById<TextView>(R.id.textPhonetic)
    private val hintView get() = view!!.findViewById<HintView>(R.id.hintView)

    /**
     * super runs first, then the word audio, word text, phonetic mark and margin are set for the
     * newly bound word.
     */
    override fun bindViewData(wordModel: WordModel) {
        super.bindViewData(wordModel)
        val wordVoice = getWordVoice()
        imageAudio.setAudioUrl(wordVoice)
        // Plays the word audio as soon as the question is bound, without waiting for a tap.
        imageAudio.autoStartAnim()
        //设置文本字体
        textWord.paint.apply {
            // Fake bold thickens the glyphs in drawing, so it works even when the typeface has no
            // bold style.
            isFakeBoldText = true
        }
        textWord.text = questionData?.word
        textPhonetic.text = getWordSoundMark()
        // The cast needs the parent layout to give MarginLayoutParams, or it throws
        // ClassCastException; the top margin is reset to the dp_15 dimension on every bind.
        textWord.layoutParams = (textWord.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = getDimenIntValue(R.dimen.dp_15)
        }
    }

    override fun showFirstHint() {
        // The transition starts before any hint part changes, so showing the title and description
        // is animated.
        transitionAnim(hintView?.getHintRootView() as ViewGroup?)
        hintView.hintTitleShow(true)
        hintView?.apply {
            setDescribe(getWordExampleEnHtml())
            hintDescribeShow(true)
            hintAudioIconShow(true)
        }
        // The word audio is replayed first, and only its end callback starts the example audio, so
        // the two sounds never overlap; the start callback does nothing.
        imageAudio?.autoStartAnim(object : AudioPlayCallBack {
            override fun end() {
                hintView?.apply {
                    setAudio(getWordExampleVoice())
                    playAudio()
                }
            }

            override fun start() = Unit
        })
    }

    override fun showSecondHint() {
        // Clearing first removes the first hint's English example and audio icon; the audio icon
        // is not shown again for this hint.
        hintView?.hideAll()
        transitionAnim(hintView?.getHintRootView() as ViewGroup?)
        hintView?.apply {
            hintTitleShow(true)
            setDescribe(getWordExampleCn())
            hintDescribeShow(true)
        }
    }
}
