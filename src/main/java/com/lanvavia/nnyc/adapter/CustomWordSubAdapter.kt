package com.lanvavia.nnyc.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.module.customeword.list.CustomWordItem
import com.lanvavia.nnyc.module.customeword.list.CustomWordListViewModel

/**
 * The words picked for the new list, shown in the expanded panel under the list; the delete icon
 * unselects a word in the current mode.
 */
class CustomWordSubAdapter(layoutResId: Int, private val viewModel: CustomWordListViewModel) :
    BaseQuickAdapter<CustomWordItem, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: CustomWordItem) {
        holder.setText(R.id.customWordSubWordTextView, item.word)
        holder.setText(R.id.customWordSubMeaningTextView, item.meaning)
        holder.getView<android.view.View>(R.id.customWordSubDeleteImageView).setOnClickListener {
            item.isSelected = false
            viewModel.unselectWord(item, viewModel.currentMode())
        }
    }
}
