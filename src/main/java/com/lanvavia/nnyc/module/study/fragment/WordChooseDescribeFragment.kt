/*
 * Runs a see-word, choose-meaning question. bindViewData shows the bold word, its phonetic mark
 * and a pronunciation control that starts on its own, and preloads the word image into the hint
 * view. Hints move from the HTML-formatted example sentence with its audio to the word image, and
 * show a tip instead when there is no image. For word groups, the hints open the word detail
 * instead.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.view.ViewGroup
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.common.extension.requireView
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.module.topic.TopicType
import com.lanvavia.nnyc.widget.CircularImageView
import com.lanvavia.nnyc.widget.HintView

class WordChooseDescribeFragment : BaseChooseDescribeFragment() {
    /** ----- override ------ */
    override val topicType = TopicType.SEE_WORD_CHOOSE_CN

    override fun bindViewData(wordModel: WordModel) {
        super.bindViewData(wordModel)
        requireView().findViewById<CircularImageView>(R.id.imageAudio).setAudioUrl(getWordVoice())
        requireView().findViewById<CircularImageView>(R.id.imageAudio).autoStartAnim()
        val paint = requireView().findViewById<TextView>(R.id.textWord).paint
        paint.isFakeBoldText = true
        requireView().findViewById<TextView>(R.id.textWord).text = questionData?.word
        requireView().findViewById<TextView>(R.id.textPhonetic).text = getWordSoundMark()
        // The cast requires textWord's parent to give it margin layout params; reassigning them
        // applies the 15dp top margin.
        val params = requireView().findViewById<TextView>(R.id.textWord).layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = getDimenIntValue(R.dimen.dp_15)
        requireView().findViewById<TextView>(R.id.textWord).layoutParams = params
        requireView().findViewById<HintView>(R.id.hintView).setImage(getWordImage())
    }

    override fun showFirstHint() {
        if (isWordGroup()) {
            goWordDetail()
            return
        }
        val hintView = requireView().findViewById<HintView>(R.id.hintView)
        transitionAnim(hintView?.getHintRootView())
        hintView?.run {
            hintTitleShow(true)
            setDescribe(getWordExampleEnHtml())
            hintDescribeShow(true)
            hintAudioIconShow(true)
            setAudio(getWordExampleVoice())
            playAudio()
        }
    }

    override fun showSecondHint() {
        if (isWordGroup()) {
            goWordDetail()
            return
        }
        // A null or blank image leaves nothing for this hint to reveal, so a tip is shown instead.
        if (getWordImage().isNullOrBlank()) {
            showHintTip()
        } else {
            val hintView = requireView().findViewById<HintView>(R.id.hintView)
            // hideAll clears the first hint's sentence and audio icon before the image appears.
            hintView?.hideAll()
            transitionAnim(hintView.getHintRootView())
            hintView?.run {
                hintTitleShow(true)
                hintImageShow(true)
            }
        }
    }
}
