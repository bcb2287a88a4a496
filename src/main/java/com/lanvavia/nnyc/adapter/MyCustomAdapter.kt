package com.lanvavia.nnyc.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.MyWord
import com.lanvavia.nnyc.module.customeword.word.CustomWordViewModel

/**
 * The user's own word lists. Each row shows the list's name and size and starts its study
 * ("learn") or its dictation ("listen"); in manager mode every row shows a check box that marks
 * the list for deletion.
 */
class MyCustomAdapter(private val viewModel: CustomWordViewModel) :
    BaseQuickAdapter<MyCustomAdapter.CustomWordItem, BaseViewHolder>(R.layout.item_my_custom_word) {

    /**
     * isChecked marks the list for deletion; isEditable keeps the check box shown after the user
     * changed it.
     */
    class CustomWordItem(var isChecked: Boolean, var isEditable: Boolean, val data: MyWord)

    companion object {
        const val TYPE_LEARN = "learn"
        const val TYPE_DICTATION = "listen"
    }

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }

    fun setItems(items: List<CustomWordItem>) {
        data.addAll(items)
        notifyDataSetChanged()
    }

    fun getItems(): List<CustomWordItem> = data

    fun setHeaderView(view: View?) {
        view?.let { removeAllHeaderView(); addHeaderView(it) }
    }

    override fun convert(helper: BaseViewHolder, item: CustomWordItem) {
        val word = item.data
        helper.setText(R.id.myCustomWordNameText, word.wordListName ?: "")
        helper.setText(R.id.myCustomWordCountText,
                String.format(mContext.getString(R.string.customWordListCount), word.total))
        helper.getView<TextView>(R.id.myCustomWordLearnButton).setOnClickListener {
            viewModel.resetCustomWord(mContext, word.wordListId, TYPE_LEARN)
        }
        helper.getView<TextView>(R.id.myCustomWordListenButton).setOnClickListener {
            viewModel.resetCustomWord(mContext, word.wordListId, TYPE_DICTATION)
        }
        val checkBox = helper.getView<CheckBox>(R.id.myCustomWordCheckBox)
        checkBox.setOnCheckedChangeListener(null)
        checkBox.visibility = if (item.isChecked || item.isEditable) View.VISIBLE else View.GONE
        checkBox.isChecked = item.isChecked
        checkBox.setOnCheckedChangeListener { _, checked ->
            item.isChecked = checked
            item.isEditable = true
        }
    }
}
