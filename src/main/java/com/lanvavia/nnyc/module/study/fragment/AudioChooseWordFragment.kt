/*
 * A listening question with word options: bindViewData plays the word voice through imageAudio and
 * preloads the word image into hintView. Hints escalate from the image, or to showHintTip when
 * there is no image URL, to the paraphrase. The last level shows the example sentence formatted by
 * getWordExampleSpell and plays its audio. Every view call uses ?., so a null synthetic view
 * lookup skips that step rather than throwing.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.view.LayoutInflater
import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.module.topic.TopicType
import kotlinx.android.synthetic.main.question_audio.*

class AudioChooseWordFragment : BaseChooseWordFragment() {
    override fun createQuestionView(): View? {
        return LayoutInflater.from(appContext).inflate(R.layout.question_audio, null)
    }

    override fun bindViewData(wordModel: WordModel) {
        super.bindViewData(wordModel)
        imageAudio?.setAudioUrl(getWordVoice())
        imageAudio?.autoStartAnim()
        hintView?.setImage(getWordImage())
    }

    override val topicType: TopicType get() {
        return TopicType.LISTEN_VOICE_CHOOSE_WORD
    }

    override fun showFirstHint() {
        if (getWordImage().isNullOrBlank()) {
            showHintTip()
        } else {
            transitionAnim(hintView?.getHintRootView())
            hintView?.hintTitleShow(true)
            hintView?.hintImageShow(true)
        }
    }

    override fun showSecondHint() {
        // Later hints start with hideAll, then show again the title and the describe text they
        // need.
        hintView?.hideAll()
        transitionAnim(hintView?.getHintRootView())
        hintView?.hintTitleShow(true)
        hintView?.setDescribe(getWordParaphrase())
        hintView?.hintDescribeShow(true)
    }

    override fun showThirdHint() {
        hintView?.hideAll()
        transitionAnim(hintView?.getHintRootView())
        hintView?.hintTitleShow(true)
        hintView?.setDescribe(getWordExampleSpell(getWordExampleEn()))
        hintView?.hintDescribeShow(true)
        hintView?.hintAudioIconShow(true)
        hintView?.setAudio(getWordExampleVoice())
        hintView?.playAudio()
    }
}
