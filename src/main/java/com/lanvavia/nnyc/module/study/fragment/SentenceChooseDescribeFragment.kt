/*
 * Runs the sentence question for the see-example-choose-Chinese topic on top of the
 * choose-describe base. It inflates the sentence layout as the question, plays the word audio and
 * then the example audio, and shows the bold English example. Hints go from the word image to
 * leaving for the word detail page.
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

class SentenceChooseDescribeFragment : BaseChooseDescribeFragment() {

    override fun createQuestionView(): View? {
        return LayoutInflater.from(appContext)
            .inflate(R.layout.question_sentence, null)
    }

    override val topicType: TopicType
        get() = TopicType.SEE_EXAMPLE_CHOOSE_CN

    override fun bindViewData(wordModel: WordModel) {
        super.bindViewData(wordModel)
        val voice = getWordVoice()
        // The example audio is started from both end and error, so a word clip that fails to play
        // still leads on to the example sentence.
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
        // Tapping the sentence replays only the word audio captured in voice, not the example
        // audio.
        requireView().findViewById<TextView>(R.id.textSentence).setOnClickListener {
            playVoice(voice)
        }
        // The image is set here so the first hint only has to reveal it later.
        requireView().findViewById<HintView>(R.id.hintView).setImage(getWordImage())
    }

    override fun showFirstHint() {
        // A null or blank image makes the first hint fall back to a text tip instead of animating
        // an empty image panel.
        if (getWordImage().isNullOrBlank()) {
            // 没有图片
            showHintTip()
        } else {
            transitionAnim(requireView().findViewById<HintView>(R.id.hintView).getHintRootView())
            // 展示图片和标题
            requireView().findViewById<HintView>(R.id.hintView).hintTitleShow(true)
            requireView().findViewById<HintView>(R.id.hintView).hintImageShow(true)
        }
    }

    /**
     * The second hint leaves the question and opens the word detail page instead of adding more
     * text.
     */
    override fun showSecondHint() {
        // 跳转看词页面
        goWordDetail()
    }
}
