/*
 * Shows, in a full-width dialog pinned to the bottom of the screen, a titled list of words that
 * need more practice, with a close button. onCreate inflates the layout and then configures the
 * window and the views. initView feeds the given wordList into NeedEnhanceWordListAdapter, which
 * creates a NeedEnhanceWordListHolder for each row; each holder shows a word and its Chinese
 * meaning.
 */
package com.lanvavia.nnyc.module.review

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.data.local.database.model.WordModel
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.helper.WordHelper
import com.renrilin.widget.RecyclerViewHolder

class NeedEnhanceWordsDialog(
    context: Context?,
    private val title: String,
    private val wordList: List<WordModel>?
) : AppCompatDialog(context, R.style.transparentDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_need_enhance_words)
        initWindow()
        initView()
    }

    private fun initWindow() {
        // Width is taken from ScreenHelper.screenWidth and height wraps the content, so the dialog
        // spans the screen and grows only as tall as its list.
        window?.attributes = window?.attributes?.apply {
            width = ScreenHelper.screenWidth
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }

    }

    private fun initView() {
        val adapter = NeedEnhanceWordListAdapter()
        findViewById<RecyclerView>(R.id.recyclerViewNeedEnhanceWord)!!.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerViewNeedEnhanceWord)!!.adapter = adapter
        // The data is added after the adapter is attached, so notifyDataSetChanged is called
        // explicitly to make the list draw the new rows.
        adapter.addItemDataList(wordList)
        adapter.notifyDataSetChanged()
        findViewById<View>(R.id.imageClose)!!.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.textViewTitle)!!.text = title
    }

    /**
     * 需要强化词表适配器
     */
    class NeedEnhanceWordListAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            // The row is inflated with attachToRoot false, because the RecyclerView adds the view
            // itself.
            return NeedEnhanceWordListHolder(
                LayoutInflater.from(viewGroup?.context)
                    .inflate(
                        R.layout.item_review_result_word_list,
                        viewGroup,
                        false
                    )
            )
        }
    }

    /**
     * 需要强化词表ItemHolder
     */
    class NeedEnhanceWordListHolder(v: View) :
        RecyclerViewHolder<WordModel>(v) {
        override fun onBind(data: WordModel?) {
            // A null item leaves the row's views as they are.
            data?.let {
                itemView.findViewById<TextView>(R.id.textViewWord).text = data.word
                // Only the first paraphrase entry is shown; if there is none, or the list is null,
                // null is passed to WordHelper.getParaphrase.
                itemView.findViewById<TextView>(R.id.textViewChineseMeaning).text =
                    WordHelper.getParaphrase(it.paraphrase?.firstOrNull())
            }
        }

    }

}
