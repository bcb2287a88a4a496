/*
 * A listening question with text options: bindViewData sets the word's voice on imageAudio, starts
 * its animation and preloads the word image into hintView. Three hint levels then reveal the
 * image, the word itself, and an example sentence with its audio. For word groups, each hint level
 * calls goWordDetail and returns before touching hintView.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.view.LayoutInflater
import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.module.topic.TopicType
import kotlinx.android.synthetic.main.question_audio.*

class AudioChooseDescribeFragment : BaseChooseDescribeFragment() {
    override fun createQuestionView(): View? {
        return LayoutInflater.from(appContext).inflate(R.layout.question_audio, null)
    }

    override fun bindViewData(wordModel: WordModel) {
        super.bindViewData(wordModel)
        imageAudio.setAudioUrl(getWordVoice())
        imageAudio.autoStartAnim()
        hintView.setImage(getWordImage())
    }

    override val topicType: TopicType get() {
        return TopicType.LISTEN_VOICE_CHOOSE_CN
    }

    override fun showFirstHint() {
        if (isWordGroup()) {
            goWordDetail()
            return
        }
        // A null or blank image URL falls back to showHintTip instead of revealing an empty image.
        if (getWordImage().isNullOrBlank()) {
            showHintTip()
        } else {
            transitionAnim(hintView?.getHintRootView())
            hintView?.hintTitleShow(true)
            hintView?.hintImageShow(true)
        }
    }

    override fun showSecondHint() {
        if (isWordGroup()) {
            goWordDetail()
            return
        }
        // hideAll runs before the word text is shown, so this level starts from the image left by
        // the first hint.
        hintView.hideAll()
        transitionAnim(hintView.getHintRootView())
        hintView.hintTitleShow(true)
        hintView.setDescribe(wordModel?.word)
        hintView.hintDescribeShow(true)

    }

    override fun showThirdHint() {
        if (isWordGroup()) {
            goWordDetail()
            return
        }
        hintView.hideAll()
        transitionAnim(hintView.getHintRootView())
        hintView.hintTitleShow(true)
        hintView.setDescribe(StudyHelper.getWordExample(getWordExampleEn()))
        hintView.hintDescribeShow(true)
        hintView.hintAudioIconShow(true)
        // The example audio is set before playAudio so that this clip is the one played.
        val wordExampleVoice = getWordExampleVoice()
        hintView.setAudio(wordExampleVoice)
        hintView.playAudio()
    }
}
