/*
 * An abstract base for questions answered by picking one text option from a single-column list. It
 * supplies a default question layout and an answer layout holding a RecyclerView, and it builds
 * the adapter from dataList once the view exists. Each option is styled by its checked and error
 * flags. Tapping an enabled option passes its position, and whether its optionId equals the word's
 * wordId, to singleCheck, whose callback runs checkResult. Subclasses swap the question layout and
 * add hints.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.data.bean.Option
import com.lanvavia.nnyc.utils.AppInfoUtil
import com.lanvavia.nnyc.widget.divider.CommonDivider
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import kotlinx.android.synthetic.main.answer_recyclerview.*
import kotlinx.android.synthetic.main.answer_recyclerview.view.*

abstract class BaseChooseDescribeFragment : BaseOptionsFragment() {
    override fun createQuestionView(): View? {
        return LayoutInflater.from(appContext).inflate(R.layout.question_word_phonetic_picture, null)
    }

    override fun createAnswerView(): View? {
        val answerView = LayoutInflater.from(appContext).inflate(R.layout.answer_recyclerview, null)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the full width, and the height of the
        // content.
        val layoutParams = ConstraintLayout.LayoutParams(-1, -2)
        val padding = getDimenIntValue(R.dimen.dp_30)
        if (AppInfoUtil.isPad2(context)) {
            layoutParams.bottomMargin = getDimenIntValue(R.dimen.dp_50)
        }
        answerView.consRoot.layoutParams = layoutParams
        answerView.consRoot.setPadding(padding, 0, padding, 0)
        return answerView
    }

    override val adapterItemViewId: Int get() {
        return R.layout.item_choose_word_describe
    }

    // This is set at construction, before onViewCreated, so initAdapter builds a one-column grid.
    init {
        spanCount = 1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
    }

    open fun initAdapter() {
        adapter = OptionAdapter()
        adapter?.addItemDataList(dataList)
        recyclerView.layoutManager = GridLayoutManager(appContext, spanCount)
        recyclerView.adapter = adapter
        // Each call adds another divider decoration, so calling initAdapter twice on the same list
        // stacks the dividers.
        recyclerView.addItemDecoration(CommonDivider(13))
    }

    override fun bindItemViews(itemView: View, position: Int, option: Option) {
        super.bindItemViews(itemView, position, option)
        val textDescribe = itemView.findViewById<ShapeTextView>(R.id.textDescribe)
        textDescribe.text = option.content
        // There are three looks: unchecked is white with a gray border, checked and not error is
        // orange with white text, and checked and error is red.
        if (option.isChecked) {
            if (option.isError) {
                //错误答案
                textDescribe.setTextColor(getColorValue(R.color.red_ff532b))
                textDescribe.setFillColor(getColorValue(R.color.red_fff0ec))
                textDescribe.setStrokeColor(getColorValue(R.color.red_ff603b))
            } else {
                //正确答案
                textDescribe.setTextColor(Color.WHITE)
                textDescribe.setFillColor(getColorValue(R.color.origin_fba217))
                textDescribe.setStrokeColor(getColorValue(R.color.origin_fba217))
            }
        } else {
            //未选择
            textDescribe.setTextColor(getColorValue(R.color.black_4f4f4f))
            textDescribe.setFillColor(Color.WHITE)
            textDescribe.setStrokeColor(getColorValue(R.color.gray_DCDCDC))
        }
        val enable = option.isEnable
        if (enable) {
            //是否是正确答案
            val correctAnswer = option.optionId == wordModel?.wordId
            textDescribe.setOnClickListener {
                singleCheck(position, correctAnswer) {
                    checkResult(correctAnswer)
                }
            }
        } else {
            // Clearing the listener stops a recycled view from keeping a click handler that was
            // set for an earlier, enabled option.
            textDescribe.setOnClickListener(null)
        }
    }

}
