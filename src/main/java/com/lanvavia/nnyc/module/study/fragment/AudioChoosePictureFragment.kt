/*
 * A listening question with picture options. Unlike the other listening fragments, imageAudio
 * plays the example-sentence voice, not the word voice. Two hint levels show the English example
 * sentence as HTML, then the Chinese example after hideAll.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.view.LayoutInflater
import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.module.topic.TopicType
import kotlinx.android.synthetic.main.question_audio.*

class AudioChoosePictureFragment : BaseChoosePictureFragment() {
    override fun createQuestionView(): View? {
        return LayoutInflater.from(appContext).inflate(R.layout.question_audio, null)
    }

    override fun bindViewData(wordModel: WordModel) {
        super.bindViewData(wordModel)
        imageAudio.setAudioUrl(getWordExampleVoice())
        imageAudio.autoStartAnim()
    }

    override val topicType: TopicType get() {
        return TopicType.LISTEN_VOICE_CHOOSE_IMAGE
    }

    // No word-group check is made here, so both hint levels open in hintView.
    override fun showFirstHint() {
        transitionAnim(hintView?.getHintRootView())
        hintView?.hintTitleShow(true)
        hintView?.setDescribe(getWordExampleEnHtml())
        hintView?.hintDescribeShow(true)
    }

    override fun showSecondHint() {
        hintView?.hideAll()
        transitionAnim(hintView.getHintRootView())
        hintView?.hintTitleShow(true)
        hintView?.setDescribe(getWordExampleCn())
        hintView?.hintDescribeShow(true)
    }

}
