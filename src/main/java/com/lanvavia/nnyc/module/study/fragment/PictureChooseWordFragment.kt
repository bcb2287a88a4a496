/*
 * A picture-to-word choice question: only the word's picture is shown, with the word text,
 * phonetic and audio hidden. Two hint levels build on the hintView. The first reveals the meaning,
 * and the second shows an example sentence in its place.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.module.topic.TopicType
import com.lanvavia.nnyc.widget.CircularImageView
import com.lanvavia.nnyc.widget.HintView
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 看图选词
 */
class PictureChooseWordFragment : BaseChooseWordFragment() {

    override val topicType: TopicType get() {
        return TopicType.SEE_IMAGE_CHOOSE_WORD
    }

    override fun createQuestionView(): View? {
        // The layout is inflated with the app context and no parent, so layout params on its root
        // are not applied.
        return LayoutInflater.from(appContext).inflate(R.layout.question_word_phonetic_picture, null)
    }

    override fun bindViewData(wordModel: WordModel) {
        super.bindViewData(wordModel)
        view!!.findViewById<TextView>(R.id.textWord).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.textPhonetic).visibility = View.GONE
        view!!.findViewById<CircularImageView>(R.id.imageAudio).visibility = View.GONE
        view!!.findViewById<RoundedImageView>(R.id.imageWord).visibility = View.VISIBLE
        loadImage(view!!.findViewById<RoundedImageView>(R.id.imageWord), getWordImage())
    }

    override fun showFirstHint() {
        // If the layout has no hintView, each safe call here is skipped and transitionAnim
        // receives null.
        transitionAnim(view!!.findViewById<HintView>(R.id.hintView)?.getHintRootView() as ViewGroup?)
        view!!.findViewById<HintView>(R.id.hintView)?.hintTitleShow(true)
        view!!.findViewById<HintView>(R.id.hintView)?.setDescribe(getWordParaphrase())
        view!!.findViewById<HintView>(R.id.hintView)?.hintDescribeShow(true)
    }

    override fun showSecondHint() {
        // Unlike the first hint, the hint view is reset with hideAll before the transition, and
        // then the title and description are shown again.
        view!!.findViewById<HintView>(R.id.hintView)?.hideAll()
        transitionAnim(view!!.findViewById<HintView>(R.id.hintView)?.getHintRootView() as ViewGroup?)
        view!!.findViewById<HintView>(R.id.hintView)?.hintTitleShow(true)
        // The English example is passed through getWordExampleSpell before it is displayed.
        view!!.findViewById<HintView>(R.id.hintView)?.setDescribe(getWordExampleSpell(getWordExampleEn()))
        view!!.findViewById<HintView>(R.id.hintView)?.hintDescribeShow(true)
    }
}
