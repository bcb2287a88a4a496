/*
 * Flattens groups of words into one list in which a String row is a date title and a
 * WordsDirectoryData row is a word. The class of each row picks its view type and layout.
 * updateData just calls setData, so both replace every row.
 */
package com.lanvavia.nnyc.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData

/**
 * The learned words of one book, grouped by day: each group gets a date row (the first 10
 * characters of its first word's update time) followed by its word rows.
 */
class WordsBookRecyclerAdapter(private val context: Context) :
    RecyclerView.Adapter<WordsBookRecyclerAdapter.RowHolder>() {

    private val rows = mutableListOf<Any>()

    fun setData(groups: List<List<WordsDirectoryData>>) {
        rows.clear()
        groups.forEach { group ->
            group.firstOrNull()?.let { rows.add("${it.updatedAt}".take(10)) }
            rows.addAll(group)
        }
        notifyDataSetChanged()
    }

    fun updateData(groups: List<List<WordsDirectoryData>>) {
        setData(groups)
    }

    override fun getItemCount(): Int = rows.size

    /**
     * A String row is always a date title, since setData adds only dates as strings.
     */
    override fun getItemViewType(position: Int): Int = if (rows[position] is String) TYPE_DATE else TYPE_WORD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val layout = if (viewType == TYPE_DATE) R.layout.item_wordbook_date_title else R.layout.item_wordbook_word
        return RowHolder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val row = rows[position]
        if (row is String) {
            // The ?. lets binding pass over a layout that has no such text view.
            holder.itemView.findViewById<TextView>(R.id.wordBookItemDataText)?.text = row
        } else if (row is WordsDirectoryData) {
            holder.itemView.findViewById<TextView>(R.id.itemWordsBookWordText)?.text = row.word
            holder.itemView.findViewById<TextView>(R.id.itemWordsBookDescribeText)?.text = row.paraphrase
        }
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view)

    companion object {
        private const val TYPE_DATE = 1
        private const val TYPE_WORD = 2
    }
}
