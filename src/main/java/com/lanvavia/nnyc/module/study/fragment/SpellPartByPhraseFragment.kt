/*
 * Runs a spell-by-phrase study question: it shows the word's paraphrase as text and lays the
 * options out in a two-column grid of auto-sized, fixed-height tiles. initView, initAdapter and
 * bindItemViews each run the base class's behaviour first, then adjust views found by id under
 * requireView(). Hints come in two steps: the first reveals the example sentence, and the second
 * replaces it with the word's image, or shows a tip when there is no image. For word groups, both
 * hint steps open the word detail instead.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.support.v4.widget.TextViewCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.common.extension.getRealDPValue
import com.lanvavia.nnyc.common.extension.getRealSPValue
import com.lanvavia.nnyc.common.extension.requireView
import com.lanvavia.nnyc.data.bean.Option
import com.lanvavia.nnyc.module.topic.TopicType
import com.lanvavia.nnyc.widget.HintView
import com.lanvavia.nnyc.widget.divider.CommonDivider
import com.lanvavia.nnyc.widget.textview.ShapeTextView

class SpellPartByPhraseFragment : BaseSpellWordFragment() {
    /**
     * Set at construction, so the GridLayoutManager built in initAdapter gets two columns.
     */
    init {
        spanCount = 2
    }

    /** ----- override ------ */
    override val topicType = TopicType.WORD_GROUP_SPELL

    override fun initView() {
        super.initView()
        // The image is handed to the hint view here but stays hidden until showSecondHint reveals
        // it.
        requireView().findViewById<TextView>(R.id.textDescribe).text = getWordParaphrase()
        requireView().findViewById<TextView>(R.id.textDescribe).visibility = View.VISIBLE
        requireView().findViewById<HintView>(R.id.hintView).setImage(getWordImage())
    }

    override fun initAdapter() {
        adapter = OptionAdapter()
        adapter?.addItemDataList(dataList)
        val layoutManager = GridLayoutManager(appContext, spanCount)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            CommonDivider(getRealDPValue(R.dimen.dp_10))
        )
    }

    /**
     * Text shrinks in 1sp steps from 20sp down to 8sp to fit the tile, and the fixed 45dp height
     * gives that auto-sizing a bounded box to fit into.
     */
    override fun bindItemViews(itemView: View, position: Int, option: Option) {
        super.bindItemViews(itemView, position, option)
        val textWord = itemView.findViewById<ShapeTextView>(R.id.textWord)
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            textWord,
            getRealSPValue(R.dimen.sp_8),
            getRealSPValue(R.dimen.sp_20),
            1,
            TypedValue.COMPLEX_UNIT_SP
        )
        val layoutParams = textWord.layoutParams
        layoutParams.height = getDimenIntValue(R.dimen.dp_45)
        // Reassigning the params object makes the view apply the changed height.
        textWord.layoutParams = layoutParams
    }

    override fun showFirstHint() {
        if (isWordGroup()) {
            goWordDetail()
            return
        }
        transitionAnim(requireView().findViewById<HintView>(R.id.hintView).getHintRootView())
        requireView().findViewById<HintView>(R.id.hintView).hintTitleShow(true)
        requireView().findViewById<HintView>(R.id.hintView).setDescribe(getWordExampleSpell(getWordExampleEn()))
        requireView().findViewById<HintView>(R.id.hintView).hintDescribeShow(true)
    }

    override fun showSecondHint() {
        if (isWordGroup()) {
            goWordDetail()
            return
        }
        // A null or blank image leaves nothing for this hint to reveal, so a tip is shown instead.
        if (getWordImage().isNullOrBlank()) {
            showHintTip()
        } else {
            // hideAll clears the first hint's sentence so the image replaces it rather than
            // stacking under it.
            requireView().findViewById<HintView>(R.id.hintView).hideAll()
            transitionAnim(requireView().findViewById<HintView>(R.id.hintView).getHintRootView())
            requireView().findViewById<HintView>(R.id.hintView).hintTitleShow(true)
            requireView().findViewById<HintView>(R.id.hintView).hintImageShow(true)
        }
    }
}
