/*
 * Runs a left–right link-line exercise in text mode, marked deprecated. initData hands the base
 * class's dataList and rowCount to LeftRightLineView. The first hint gives the current word's
 * first English example, and the second gives its image, or only a tip when there is no image.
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
class WordDescribeLinkLineFragment : BaseLeftRightLinkLineFragment() {
    override val topicType: TopicType
        get() = TopicType.GRID_LINK_LINE

    // Views are looked up from the fragment's root view on every access
    private val linkLineView get() = view!!.findViewById<LeftRightLineView>(R.id.linkLineView)
    private val hintView get() = view!!.findViewById<HintView>(R.id.hintView)

    /**
     * setData receives dataList and rowCount after the base initData has run, and TEXT selects the
     * text layout of the link view.
     */
    override fun initData() {
        super.initData()
        linkLineView.setData(
            dataList,
            rowCount,
            LeftRightLineView.LinkLineType.TEXT.type
        )

    }

    override fun showFirstHint() {
        hintView.hideAll()
        transitionAnim(hintView.getHintRootView() as ViewGroup)
        hintView.hintTitleShow(true)
        //给出英文的例句
        val wordExampleEn = getCurrWordModel()?.examples?.firstOrNull()?.en
        // Only the first example is used; with no word or no examples a null goes into
        // getWordExampleEnHtml.
        hintView.setDescribe(getWordExampleEnHtml(wordExampleEn))
        hintView.hintDescribeShow(true)
    }

    override fun showSecondHint() {
        val wordImage = getWordImage(getCurrWordModel()?.image)
        // A null or blank image leaves the hint view as it is and only shows the tip.
        if (wordImage.isNullOrBlank()) {
            showHintTip()
            return
        }
        // Clearing first stops the first hint's example text from showing alongside the image.
        hintView.hideAll()
        transitionAnim(hintView.getHintRootView() as ViewGroup)
        hintView.hintTitleShow(true)
        hintView.setImage(wordImage)
        hintView.hintImageShow(true)
    }

}
