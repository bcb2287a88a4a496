/*
 * Shows a word's meaning in bold, its part of speech and a hint image for a choose-the-word
 * question, on top of the base choose-word fragment's binding. The first hint shows the example
 * sentence, and the second swaps the hint panel to the image.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.module.topic.TopicType
import com.lanvavia.nnyc.widget.HintView

/**
 * 看中选词
 */
class DescribeChooseWordFragment : BaseChooseWordFragment() {

    override fun bindViewData(wordModel: WordModel) {
        super.bindViewData(wordModel)
        view!!.findViewById<TextView>(R.id.textDescribe).paint.isFakeBoldText = true
        view!!.findViewById<TextView>(R.id.textDescribe).text = getWordParaphrase() // 词义
        view!!.findViewById<TextView>(R.id.textCharacteristic).text = getWordProperty() // 词性
        view!!.findViewById<HintView>(R.id.hintView).setImage(getWordImage())
    }

    override val topicType: TopicType
        get() = TopicType.SEE_CN_CHOOSE_WORD

    override fun showFirstHint() {
        val hintView = view!!.findViewById<HintView>(R.id.hintView)
        transitionAnim(hintView?.getHintRootView())
        hintView?.hintTitleShow(true)
        hintView?.setDescribe(getWordExampleSpell(getWordExampleEn()))
        hintView?.hintDescribeShow(true)
    }

    override fun showSecondHint() {
        // A null, empty or blank image URL leaves nothing to show, so the tip is shown and the
        // hint panel keeps its current content.
        if (getWordImage().isNullOrBlank()) {
            showHintTip()
            return
        }
        val hintView = view!!.findViewById<HintView>(R.id.hintView)
        hintView?.hideAll()
        transitionAnim(hintView?.getHintRootView())
        hintView?.hintTitleShow(true)
        hintView?.hintImageShow(true)
    }

}
