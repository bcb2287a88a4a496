/*
 * Shows a two-level list for choosing words for a review plan: unit header rows that expand to
 * show word rows, and word rows that are selected or cleared with a slide gesture. The adapter
 * keeps no selection state of its own. Each bind asks CreateReviewPlanViewHelper.hasWordSelected
 * against selectedWordList, and every change goes out through selectedWordChangeListener before
 * the affected rows are redrawn. The marks shown therefore match whatever selectedWordList holds
 * when each row is rebound. In search mode, unit rows become plain titles with no count colouring,
 * arrow, select-all button or expand click.
 */
package com.lanvavia.nnyc.adapter

import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getStringValue
import com.lanvavia.nnyc.data.remote.CreateReviewPlanWordData
import com.lanvavia.nnyc.data.remote.WordType
import com.lanvavia.nnyc.helper.CreateReviewPlanViewHelper
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.helper.WordHelper
import com.lanvavia.nnyc.module.review.CreateReviewPlanActivity.CreateReviewPlanRecyclerViewType.UNIT
import com.lanvavia.nnyc.module.review.CreateReviewPlanActivity.CreateReviewPlanRecyclerViewType.WORD
import com.lanvavia.nnyc.module.review.CreateReviewPlanActivity.UnitItemData
import com.lanvavia.nnyc.module.review.CreateReviewPlanActivity.WordItemData
import com.lanvavia.nnyc.router.RouterHelper
import com.lanvavia.nnyc.widget.SlideCheckConstraintLayout

/**
 * checkGuideCallback receives the unit's adapter position, and only right after that unit is
 * expanded. isForSearch switches unit rows into the plain-title mode.
 */
class SelectWordListAdapter(
    private var selectedWordList: List<CreateReviewPlanWordData?>?,
    wordList: List<MultiItemEntity>,
    private val selectedWordChangeListener: (Boolean, CreateReviewPlanWordData) -> Unit,
    private val checkGuideCallback: ((Int) -> Unit)? = null,
    private val isForSearch: Boolean = false

) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(wordList) {
    companion object {
        /**
         * Assumes the formatted unit title puts the selected count two characters after the end of
         * the unit name, so the coloured span starts at name length plus this offset.
         */
        private const val SELECTED_NUMBER_LEFT_OFFSET = 2
    }


    init {
        // Each type code is tied to its own layout, and convert later picks a binder by the
        // holder's view type.
        addItemType(UNIT.typeCode, R.layout.title_create_review_plan_word)
        addItemType(WORD.typeCode, R.layout.item_create_review_project_word)
    }

    /**
     * The item is cast according to the holder's view type, so an item whose type code does not
     * match its class throws ClassCastException here.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity?) {
        when (holder.itemViewType) {
            UNIT.typeCode -> bindUnitHolder(holder, item as UnitItemData)
            WORD.typeCode -> bindWordHolder(holder.itemView, item as WordItemData)
        }
    }

    /**
     * When wordItemData or its wordModel is null, nothing is bound and the view keeps whatever a
     * recycled row last showed.
     */
    private fun bindWordHolder(itemView: View, wordItemData: WordItemData?) {
        wordItemData?.wordModel?.apply {
            itemView.findViewById<TextView>(R.id.textViewWord).text = this.word
            itemView.findViewById<TextView>(R.id.textViewChineseMeaning).text =
                WordHelper.getParaphraseAndProperty(this.paraphrase?.firstOrNull())

            val imageViewWordHasSelected = itemView.findViewById<ImageView>(R.id.imageViewWordHasSelected)
            // The mark is recomputed from selectedWordList on every bind rather than stored in the
            // row.
            imageViewWordHasSelected.isSelected = CreateReviewPlanViewHelper.hasWordSelected(selectedWordList, this)

            // A new listener is set on each bind so that a recycled view reports the word it now
            // shows. After reporting, only the parent unit row is refreshed, which updates its
            // count and select-all label.
            itemView.findViewById<SlideCheckConstraintLayout>(R.id.slideConstrain).setChangeListener(object :
                SlideCheckConstraintLayout.IChangeListener {
                override fun select() {
                    selectedWordChangeListener(true, this@apply)
                    notifyItemChanged(getParentPosition(wordItemData))
                }

                override fun unSelect() {
                    selectedWordChangeListener(false, this@apply)
                    notifyItemChanged(getParentPosition(wordItemData))
                }
            })

            itemView.setOnClickListener {
                RouterHelper.goWordDetail(this.wordId, WordType.BOOK)
            }
            // Only isLearn == 1 hides the not-learned label; every other value, including 0, shows
            // it.
            itemView.findViewById<TextView>(R.id.textViewNotLearned).visibility = if (this.isLearn == 1) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    private fun bindUnitHolder(holder: BaseViewHolder, unitItemData: UnitItemData?) {

        unitItemData ?: return

        // 左侧数字（已选单词数）
        fun calculateSelectedNumber(unitItemData: UnitItemData) =
            unitItemData.subItems.count { CreateReviewPlanViewHelper.hasWordSelected(selectedWordList, it.wordModel) }

        //当前unit中的数据是否全都是已经被选过的
        fun hasAllWordSelected(unitItemData: UnitItemData) =
            unitItemData.subItems.all {
                CreateReviewPlanViewHelper.hasWordSelected(
                    selectedWordList,
                    it.wordModel
                )
            }

        //计算unitTitle已选中单词多少使用不同颜色展示
        fun createForegroundColorSpan(unitItemData: UnitItemData): Spannable {
            // The count is coloured with the main colour when at least one word is selected and
            // gray when none is.
            val seletedNum = calculateSelectedNumber(unitItemData)
            val builder = SpannableStringBuilder(
                holder.itemView.context.getString(
                    R.string.create_review_plan_unit_format,
                    unitItemData.unitName,
                    calculateSelectedNumber(unitItemData),
                    unitItemData.wordNumber
                )
            )
            val foregroundColorSpan =
                ForegroundColorSpan(getColorValue(if (seletedNum > 0) R.color.app_main_color else R.color.gray_C0C0C0))
            // The span covers exactly the digits of the count. For example, unitName "Unit 3" (6
            // chars) with 12 selected gives a span from index 8 to 10. A null name counts as
            // length 0.
            builder.setSpan(
                foregroundColorSpan,
                (unitItemData.unitName?.length ?: 0) + SELECTED_NUMBER_LEFT_OFFSET,
                (unitItemData.unitName?.length
                    ?: 0) + SELECTED_NUMBER_LEFT_OFFSET + calculateSelectedNumber(unitItemData).toString().length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            return builder
        }


        // Also gives the unit row at parent position 0 no top margin, while every later unit gets
        // 4dp.
        fun updateUnitView(unitItemData: UnitItemData) {

            // 中间部分（单元标题）
            holder.itemView.findViewById<TextView>(R.id.textViewUnitInfo)
                .apply {
                    this.text =
                        if (!isForSearch) {
                            createForegroundColorSpan(unitItemData)
                        } else {
                            unitItemData.unitName
                        }
                }

            if (!isForSearch) {
                holder.itemView.findViewById<ImageView>(R.id.imageViewRightArrow).apply {
                    this.visibility = View.VISIBLE
                    this.isSelected = unitItemData.isExpanded
                }

                // 右侧, 全选按钮
                holder.itemView.findViewById<TextView>(R.id.textViewSelectAll).apply {
                    // The select-all button appears only for an expanded unit. It reads "unselect
                    // all" when all() holds, which is also the case for a unit with no sub-items.
                    if (unitItemData.isExpanded) {
                        this.visibility = View.VISIBLE
                        text =
                            if (hasAllWordSelected(unitItemData)) {
                                getStringValue(R.string.unSelect_all)
                            } else {
                                getStringValue(R.string.select_all)
                            }
                    } else {
                        this.visibility = View.GONE
                    }
                }
            } else {
                holder.itemView.findViewById<ImageView>(R.id.imageViewRightArrow).apply {
                    this.visibility = View.GONE
                }

                // 右侧, 全选按钮
                holder.itemView.findViewById<TextView>(R.id.textViewSelectAll).apply {
                    this.visibility = View.GONE
                }
            }


            (holder.itemView.layoutParams as RecyclerView.LayoutParams).topMargin =
                if (getParentPosition(unitItemData) == 0) 0 else ScreenHelper.dip2px(4f)
        }

        fun bindUnitClick(unitItemData: UnitItemData) {

            if (!isForSearch) {
                holder.itemView.setOnClickListener {


                    // The position is read when the click happens, not when the row is bound,
                    // because expanding or collapsing other units shifts adapter positions.
                    val position = holder.adapterPosition
                    if (unitItemData.isExpanded) {
                        collapse(position, false)
                    } else {
                        // guide
                        expand(position, false)
                        // The guide callback runs after expand, so its position refers to the list
                        // with this unit's words already inserted.
                        checkGuideCallback?.invoke(position)
                    }
                }
            } else {
                // Clears any listener left from a non-search binding of this recycled view, so
                // tapping a unit in search mode does nothing.
                holder.itemView.setOnClickListener(null)
            }

        }


        // Every word is reported one at a time through selectedWordChangeListener, and sub-items
        // with a null wordModel are skipped. A full refresh follows because the unit row and all
        // of its visible word rows change together.
        fun handleSelectAll(unitItemData: UnitItemData, hasAllWordSelected: Boolean) {
            if (hasAllWordSelected) {
                unitItemData.subItems.forEach {
                    it.wordModel?.let { selectedWordChangeListener(false, it) }
                }
            } else {
                unitItemData.subItems.forEach {
                    it.wordModel?.let { selectedWordChangeListener(true, it) }
                }
            }
            notifyDataSetChanged()

        }

        fun bindSelectAllClick(unitItemData: UnitItemData) {
            holder.itemView.findViewById<TextView>(R.id.textViewSelectAll).setOnClickListener {
                // Whether to select or clear is decided at click time from the current
                // selectedWordList, not from its state when the row was bound.
                handleSelectAll(unitItemData, hasAllWordSelected(unitItemData))
            }
        }


        calculateSelectedNumber(unitItemData)

        updateUnitView(unitItemData)

        bindUnitClick(unitItemData)

        bindSelectAllClick(unitItemData)
    }


}
