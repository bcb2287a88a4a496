/*
 * Two-level list adapter for choosing words by unit. Title rows show the unit name, whether it is
 * expanded and how many of its words are selected; a tap expands or collapses it. Word rows show
 * the word, property, meaning and count. Their SmarterLinearLayout tells the adapter when a row is
 * activated or deactivated, and the adapter then sets item.isSelected and tells
 * CustomWordListViewModel in multipleMode. Title counts are worked out from the items' isSelected
 * flags at bind time.
 */
package com.lanvavia.nnyc.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.customeword.list.CustomWordItem
import com.lanvavia.nnyc.module.customeword.list.CustomWordListViewModel
import com.lanvavia.nnyc.module.customeword.list.SmarterLinearLayout
import com.lanvavia.nnyc.module.study.WordDynamicInfoActivity

/**
 * The words of a book with several units: a title row per unit that expands to the unit's words.
 * Activating or deactivating a word row selects or unselects the word in the view model, in
 * multiple mode.
 */
class ExpandableItemAdapter(data: List<MultiItemEntity>?, private val viewModel: CustomWordListViewModel) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * convert picks a layout by item type, so each type used in the data needs a layout registered
     * here.
     */
    init {
        addItemType(CustomWordListViewModel.TitleItem.TYPE, R.layout.item_custom_word_title)
        addItemType(CustomWordItem.ITEM_TYPE, R.layout.item_custom_word_body)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (item) {
            is CustomWordListViewModel.TitleItem -> bindTitle(holder, item)
            is CustomWordItem -> bindWord(holder, item)
        }
    }

    private fun bindTitle(holder: BaseViewHolder, item: CustomWordListViewModel.TitleItem) {
        holder.setText(R.id.customWordTitleTextView, item.title)
        holder.getView<View>(R.id.customWordTitleImageView).isActivated = item.isExpanded
        // If three words of the unit are selected, the title shows the custom_list_title_select
        // text formatted with 3; if none are, it shows nothing.
        val selected = item.subItems.orEmpty().count { it is CustomWordItem && it.isSelected }
        holder.setText(R.id.customWordTitleSelectTextView,
            if (selected == 0) "" else String.format(mContext.getString(R.string.custom_list_title_select), selected))
        holder.itemView.setOnClickListener {
            // The position is read at click time: expanding an earlier unit shifts the rows after it.
            val pos = holder.adapterPosition
            // Expanding or collapsing runs without animation.
            if (item.isExpanded) collapse(pos, false) else expand(pos, false)
        }
    }

    private fun bindWord(holder: BaseViewHolder, item: CustomWordItem) {
        holder.getView<View>(R.id.customWordStatusImageView).isActivated = item.isSelected
        holder.getView<View>(R.id.customWordStatusConstraintLayout).setOnClickListener {
            // A dynamicId of 0 opens no screen; any other value opens WordDynamicInfoActivity for
            // the word.
            if (item.dynamicId != 0) {
                WordDynamicInfoActivity.start(mContext, item.wordId + "", item.dynamicId.toString() + "", false)
            }
        }
        // The listener is set again on every bind, because a recycled row must report changes for
        // its current item.
        holder.getView<SmarterLinearLayout>(R.id.customWordItemSmarterLinearLayout)
            .setChangeListener(object : SmarterLinearLayout.ActivationListener {
                override fun onActivated() {
                    // The isSelected checks make repeated activation or deactivation calls reach
                    // the view model only once.
                    if (!item.isSelected) {
                        item.isSelected = true
                        viewModel.selectWord(item, CustomWordListViewModel.ListMode.multipleMode)
                    }
                }

                override fun onDeactivated() {
                    if (item.isSelected) {
                        item.isSelected = false
                        viewModel.unselectWord(item, CustomWordListViewModel.ListMode.multipleMode)
                    }
                }
            })
        holder.setText(R.id.customItemTextWordTextView, item.word)
        holder.setText(R.id.customItemTextWordPropertyTextView, item.property)
        holder.setText(R.id.customItemTextWordMeaningTextView, item.meaning)
        // A count of 0 leaves the field blank rather than showing a zero.
        holder.getView<TextView>(R.id.customItemTextWordCountTextView).text =
            if (item.count != 0) String.format(mContext.getString(R.string.customWordNumber), item.count) else ""
    }
}
