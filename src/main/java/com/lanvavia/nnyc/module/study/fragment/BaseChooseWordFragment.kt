/*
 * Builds a text-choice exercise on BaseOptionsFragment, with a word-description question layout
 * and a single-column list of text answers. After the view is created, an OptionAdapter is filled
 * from dataList. Each item's colors are set from its checked and error flags. A click compares the
 * option id with getWordStep()'s wordId and hands the result to singleCheck, whose callback runs
 * checkResult.
 */
package com.lanvavia.nnyc.module.study.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.extension.getRealDPValue
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.data.bean.Option
import com.lanvavia.nnyc.widget.divider.CommonDivider
import com.lanvavia.nnyc.widget.textview.ShapeTextView

abstract class BaseChooseWordFragment : BaseOptionsFragment() {

    /**
     * spanCount is set while the object is constructed, before initAdapter reads it in
     * onViewCreated, so the GridLayoutManager has one column.
     */
    init {
        spanCount = 1
    }

    override fun createQuestionView(): View? = LayoutInflater.from(appContext)
        .inflate(R.layout.question_word_describe, null)

    override fun createAnswerView(): View? = LayoutInflater.from(appContext)
        .inflate(R.layout.answer_recyclerview, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
    }

    /**
     * view is dereferenced with !! here, which holds because onViewCreated calls this after the
     * view exists; CommonDivider spaces items by dp_13.
     */
    open fun initAdapter() {
        adapter = OptionAdapter()
        adapter?.addItemDataList(dataList)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(appContext, spanCount)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CommonDivider(getRealDPValue(R.dimen.dp_13)))
    }

    override val adapterItemViewId: Int get() {
        return R.layout.item_choose_word_describe
    }

    override fun bindItemViews(itemView: View, position: Int, option: Option) {
        super.bindItemViews(itemView, position, option)
        val mTvDescribe = itemView.findViewById<ShapeTextView>(R.id.textDescribe)
        mTvDescribe.text = option.word

        // Fake bold is set on the TextView's own Paint, so it stays on for every later draw of
        // this recycled item.
        val paint = mTvDescribe.paint
        paint.isFakeBoldText = true

        // Three color states: checked and wrong is red text on a light red fill, checked and right
        // is white text on orange, and unchecked is dark gray text on white with a gray stroke.
        if (option.isChecked) {
            if (option.isError) {
                mTvDescribe.setTextColor(getColorValue(R.color.red_ff532b))
                mTvDescribe.setFillColor(getColorValue(R.color.red_fff0ec))
                mTvDescribe.setStrokeColor(getColorValue(R.color.red_ff603b))
            } else {
                mTvDescribe.setTextColor(Color.WHITE)
                mTvDescribe.setFillColor(getColorValue(R.color.origin_fba217))
                mTvDescribe.setStrokeColor(getColorValue(R.color.origin_fba217))
            }
        } else {
            mTvDescribe.setTextColor(getColorValue(R.color.black_4f4f4f))
            mTvDescribe.setFillColor(Color.WHITE)
            mTvDescribe.setStrokeColor(getColorValue(R.color.gray_DCDCDC))
        }

        // Correctness is judged against getWordStep() here, not wordModel; disabled items have
        // their listener cleared so recycled views drop an earlier handler.
        if (option.isEnable) {
            val isValid = option.optionId == getWordStep()?.wordId
            mTvDescribe.setOnClickListener {
                singleCheck(position, isValid) {
                    checkResult(isValid)
                }
            }
        } else {
            mTvDescribe.setOnClickListener(null)
        }
    }
}
