/*
 * Lists custom words to save: one head row showing the word count, and word rows showing word,
 * phonetic and meaning. The type ids come from CustomWordItem and are used both to register
 * layouts and, in convert, to branch on the holder's view type. Tapping a word row opens
 * WordDynamicInfoActivity only when both the directory id and wordId are present.
 */
package com.lanvavia.nnyc.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.CustomWordItem
import com.lanvavia.nnyc.module.study.WordDynamicInfoActivity
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

class SaveCustomWordsListAdapter(context: Context?, list: MutableList<CustomWordItem>?) :
    BaseMultiItemQuickAdapter<CustomWordItem, BaseViewHolder>(list) {

    init {
        addItemType(
            CustomWordItem.getWordType(),
            R.layout.item_custom_words_list_save
        )
        addItemType(
            CustomWordItem.getHeadType(),
            R.layout.item_custom_words_list_save_head
        )
    }


    override fun convert(helper: BaseViewHolder, item: CustomWordItem) {
        val itemViewType = helper.getItemViewType()
        if (itemViewType == CustomWordItem.getHeadType()) {
            // The count is placed inside the fixed header wording from this line.
            helper.setText(R.id.addCustomWordSaveHeadTextView, "共" + item.count + "个单词")

        } else if (itemViewType == CustomWordItem.getWordType()) {
            helper.setText(R.id.itemCustomWordSaveWordTextView, item.wordsDirectory?.word)
            helper.setText(
                R.id.itemCustomWordSavePropertyTextView,
                item.wordsDirectory?.phonetic
            )
            helper.setText(
                R.id.itemCustomWordSavePropertyMeanTextView,
                item.wordsDirectory?.meaning
            )
            // A new listener on every bind captures this row's item and replaces the one left by
            // the holder's earlier row.
            helper.itemView.setOnClickListener(object : View.OnClickListener {

                @Instrumented
                override fun onClick(v: View?) {
                    VdsAgent.onClick(this, v)
                    // A null id gives a null from ?.toString(), which TextUtils.isEmpty treats as
                    // empty, so the tap does nothing.
                    if (!TextUtils.isEmpty(item.wordsDirectory?.id?.toString()) && !TextUtils.isEmpty(
                            item.wordId?.toString()
                        )
                    )
                        WordDynamicInfoActivity.start(
                            mContext, (item.wordsDirectory?.id.toString())
                            , (item.wordId.toString())
                            , false
                        )
                }

            })
        }
    }


}
