/*
 * Works like the note book dropdown, but over learning-data entries, and selects a row by a plain
 * book id string set with setSelectedBookId. setData swaps in the caller's own list, and both
 * setters redraw every row.
 */
package com.lanvavia.nnyc.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.UserInfoConfigData

/**
 * Rows of the learned-words book dropdown: book name and its learned count; the row of the
 * selected book id is marked activated.
 */
class PopWindowAdapter(private val context: Context) : BaseAdapter() {

    private var data: MutableList<UserInfoConfigData.LearningData> = mutableListOf()

    private var selectedBookId: String? = null

    fun setData(list: MutableList<UserInfoConfigData.LearningData>) {
        data = list
        notifyDataSetChanged()
    }

    fun setSelectedBookId(bookId: String) {
        selectedBookId = bookId
        notifyDataSetChanged()
    }

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): UserInfoConfigData.LearningData = data[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_wordsbook_pop_book, parent, false)
        val item = getItem(position)
        // A null bookid never matches, so no row is marked while both ids are null.
        val selected = item.bookid != null && item.bookid == selectedBookId
        view.findViewById<TextView>(R.id.wordsBookPopBookNameText).apply {
            text = item.bookName ?: ""
            isActivated = selected
        }
        // The learned count is shown as text exactly as it comes. A null count shows as an empty
        // text, not "0".
        view.findViewById<TextView>(R.id.wordsBookPopBookCountText).text = item.learningWordsLearned ?: ""
        // Both the row and its name text get the activated state, so the layout's activated
        // styling can apply to either one.
        view.isActivated = selected
        return view
    }
}
