/*
 * Runs the sentence question for the see-example-choose-image topic on top of the choose-picture
 * base. Binding plays the word audio followed by the example audio and shows the bold English
 * example sentence. The hint view is looked up as nullable each time, so a layout without it makes
 * the hint calls do nothing. The first hint shows the Chinese example and the second replaces it
 * with the word's paraphrase, and both replay the word audio.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.helper.AudioPlayCallBack
import com.lanvavia.nnyc.module.topic.TopicType
import com.lanvavia.nnyc.widget.HintView
import com.lanvavia.nnyc.common.extension.requireView

class SentenceChoosePictureFragment : BaseChoosePictureFragment() {

    override fun createQuestionView(): View? {
        return LayoutInflater.from(appContext)
            .inflate(R.layout.question_sentence, null)
    }

    override val topicType: TopicType
        get() = TopicType.SEE_EXAMPLE_CHOOSE_IMAGE

    override fun bindViewData(wordModel: WordModel) {
        super.bindViewData(wordModel)
        val voice = getWordVoice()
        // Chaining the example clip from both end and error keeps the example playing even when
        // the word clip cannot be played.
        playVoice(voice, object : AudioPlayCallBack {
            override fun end() {
                playVoice(getWordExampleVoice())
            }

            override fun error() {
                super.error()
                playVoice(getWordExampleVoice())
            }

            override fun start() {}
        })
        requireView().findViewById<TextView>(R.id.textSentence).paint.isFakeBoldText = true

        requireView().findViewById<TextView>(R.id.textSentence).text = getWordExampleEnHtml()
        requireView().findViewById<TextView>(R.id.textSentence).setOnClickListener {
            playVoice(voice)
        }
    }


    override fun showFirstHint() {
        // The safe calls on the nullable lookup turn every step into a no-op when the layout has
        // no hintView.
        transitionAnim(requireView().findViewById<HintView?>(R.id.hintView)?.getHintRootView())
        requireView().findViewById<HintView?>(R.id.hintView)?.hintTitleShow(true)
        requireView().findViewById<HintView?>(R.id.hintView)?.setDescribe(getWordExampleCn())
        requireView().findViewById<HintView?>(R.id.hintView)?.hintDescribeShow(true)
        // 播放单词语音
        playVoice(getWordVoice())
    }

    override fun showSecondHint() {
        // The null check guards the whole second hint, so without a hint view the word audio is
        // not replayed either.
        if (requireView().findViewById<HintView?>(R.id.hintView) != null) {
            // Clearing first removes the Chinese example left by the first hint before the
            // paraphrase is shown in the same describe slot.
            requireView().findViewById<HintView?>(R.id.hintView)?.hideAll()
            transitionAnim(requireView().findViewById<HintView?>(R.id.hintView)?.getHintRootView())
            requireView().findViewById<HintView?>(R.id.hintView)?.hintTitleShow(true)
            requireView().findViewById<HintView?>(R.id.hintView)?.setDescribe(getWordParaphrase())
            requireView().findViewById<HintView?>(R.id.hintView)?.hintDescribeShow(true)
            playVoice(getWordVoice())
        }
    }
}
