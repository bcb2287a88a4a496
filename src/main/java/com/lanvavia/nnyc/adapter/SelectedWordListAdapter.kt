/*
 * Shows the words picked for a new review plan, each row with the word, its first paraphrase and a
 * delete button. Delete taps are handed back to the caller through deleteWordListener, and the
 * adapter never removes rows itself.
 */
package com.lanvavia.nnyc.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.CreateReviewPlanWordData
import com.lanvavia.nnyc.helper.WordHelper
import kotlinx.android.synthetic.main.item_create_review_plan_selected_word.view.*

class SelectedWordListAdapter(
        selectedWordList:List<CreateReviewPlanWordData?>?,
        private val deleteWordListener:((CreateReviewPlanWordData?)->Unit)?
) :BaseQuickAdapter<CreateReviewPlanWordData ,BaseViewHolder>(
        R.layout.item_create_review_plan_selected_word,
        selectedWordList ){

    override fun convert(holder: BaseViewHolder, item: CreateReviewPlanWordData?) {
        bindSelectedWordHolder(holder,item)
    }

    private fun bindSelectedWordHolder(holder: BaseViewHolder, word: CreateReviewPlanWordData?) {
        // The listener is set again on every bind, so a recycled row reports its current word;
        // with a null listener, taps do nothing.
        holder.itemView.imageViewDelete.setOnClickListener {
            deleteWordListener?.invoke(word)
        }
        holder.itemView.textViewWord.text = word?.word
        // Only the first paraphrase is shown, and an absent or empty list passes null to
        // WordHelper.
        holder.itemView.textViewProperty.text = WordHelper.getParaphrase(word?.paraphrase?.firstOrNull())
    }

}
