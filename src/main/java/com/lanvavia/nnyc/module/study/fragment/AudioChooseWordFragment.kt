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

    // Unlike the describe variant, there is no word-group redirect, so the hints are always shown.
    override fun bindViewData(wordModel: WordModel) {
        super.bindViewData(wordModel)
        imageAudio?.audioUrl = wordVoice
        imageAudio?.autoStartAnim()
        hintView?.image = wordImage
    }

    override fun getTopicType(): TopicType {
        return TopicType.LISTEN_VOICE_CHOOSE_WORD
    }

    override fun showFirstHint() {
        // A null or blank image falls back to the general hint tip.
        if (wordImage.isNullOrBlank()) {
            showHintTip()
        } else {
            transitionAnim(hintView?.hintRootView)
            hintView?.hintTitleShow(true)
            hintView?.hintImageShow(true)
        }
    }

    override fun showSecondHint() {
        hintView?.hideAll()
        transitionAnim(hintView?.hintRootView)
        hintView?.hintTitleShow(true)
        hintView?.describe = wordParaphrase
        hintView?.hintDescribeShow(true)
    }

    override fun showThirdHint() {
        hintView?.hideAll()
        transitionAnim(hintView?.hintRootView)
        hintView?.hintTitleShow(true)
        // Formats the example with getWordExampleSpell, where the describe variant uses
        // StudyHelper.getWordExample.
        hintView?.describe = getWordExampleSpell(wordExampleEn)
        hintView?.hintDescribeShow(true)
        // The third hint shows the audio icon and plays the example voice straight away.
        hintView?.hintAudioIconShow(true)
        hintView?.audio = wordExampleVoice
        hintView?.playAudio()
    }
}
