/*
 * Feeds a dropdown list from note book entries, inflating one row layout or reusing a recycled row
 * for each entry. Callers replace the whole list with setData and mark one entry with
 * setSelectedBook, and each call redraws every row. Selection is matched by book id, not by object
 * identity, so a book object from a newer result still marks the row whose entry carries the same
 * id.
 */
package com.lanvavia.nnyc.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.NoteBookListData

/**
 * Rows of the word-book dropdown: each note book's name and word count; the selected book is
 * marked activated.
 */
class NoteBookPopWindowAdapter(private val context: Context) : BaseAdapter() {

    private var data: MutableList<NoteBookListData.BookEntry> = mutableListOf()

    private var selectedBook: NoteBookListData.BookEntry? = null

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to it
     * show up on the next redraw.
     */
    fun setData(list: MutableList<NoteBookListData.BookEntry>) {
        data = list
        notifyDataSetChanged()
    }

    fun setSelectedBook(book: NoteBookListData.BookEntry) {
        selectedBook = book
        notifyDataSetChanged()
    }

    override fun getCount(): Int = data.size

    override fun getItem(position: Int): NoteBookListData.BookEntry = data[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_wordsbook_pop_book, parent, false)
        val item = getItem(position)
        // The null check stops a match between two null ids, since null == null is true in Kotlin;
        // an entry without a bookId is never marked selected.
        val selected = item.bookId != null && item.bookId == selectedBook?.bookId
        view.findViewById<TextView>(R.id.wordsBookPopBookNameText).apply {
            text = item.bookItem?.bookName ?: ""
            isActivated = selected
        }
        view.findViewById<TextView>(R.id.wordsBookPopBookCountText).text =
            String.format(context.getString(R.string.wordNumber), item.wordNum ?: "0")
        view.isActivated = selected
        return view
    }
}
