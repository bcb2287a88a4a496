/*
 * Runs the image variant of the left–right link-line exercise, marked deprecated. It uses the same
 * dataList and rowCount setup as the text variant, but with the IMAGE link type. The first hint
 * shows the current word's first English example, and the second replaces it with the word's first
 * paraphrase.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.view.ViewGroup
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.topic.TopicType
import com.lanvavia.nnyc.widget.HintView
import com.lanvavia.nnyc.widget.linkLineView.LeftRightLineView

/**
 * 看单词，连线
 */
@Deprecated(message = "")
class WordPictureLinkLineFragment : BaseLeftRightLinkLineFragment() {

    override val topicType: TopicType
        get() = TopicType.GRID_LINK_LINE

    // Views are looked up from the fragment's root view on every access
    private val linkLineView get() = view!!.findViewById<LeftRightLineView>(R.id.linkLineView)
    private val hintView get() = view!!.findViewById<HintView>(R.id.hintView)

    override fun initData() {
        super.initData()
        // setData is called after the base initData, and IMAGE makes the link view lay out picture
        // items.
        linkLineView.setData(
            dataList,
            rowCount,
            LeftRightLineView.LinkLineType.IMAGE.type
        )
    }

    override fun showFirstHint() {
        hintView.hideAll()
        transitionAnim(hintView.getHintRootView() as ViewGroup)
        hintView.hintTitleShow(true)
        //给出英文的例句
        val wordExampleEn = getCurrWordModel()?.examples?.firstOrNull()?.en
        // Only the first example is used; a missing word or example passes null to
        // getWordExampleEnHtml.
        hintView.setDescribe(getWordExampleEnHtml(wordExampleEn))
        hintView.hintDescribeShow(true)
    }

    override fun showSecondHint() {
        // Clearing first removes the example text before the paraphrase is shown.
        hintView.hideAll()
        transitionAnim(hintView.getHintRootView() as ViewGroup)
        hintView.hintTitleShow(true)
        // Only the value of the first paraphrase entry is shown; it is null when there is none.
        hintView.setDescribe(getCurrWordModel()?.paraphrase?.firstOrNull()?.v)
        hintView.hintDescribeShow(true)
    }

}
