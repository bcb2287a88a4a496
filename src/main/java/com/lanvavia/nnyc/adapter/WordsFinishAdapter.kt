package com.lanvavia.nnyc.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.WordsDirectoryData

/**
 * The words of a finished round on its finish screen: word, meaning and, where the round knows
 * it, whether the word was answered right ("1") or wrong.
 */
class WordsFinishAdapter : RecyclerView.Adapter<WordsFinishAdapter.FinishHolder>() {

    /**
     * One finished word; right is null where the round does not mark answers.
     */
    class FinishItem(val bookId: String?, val right: String?, val word: WordsDirectoryData?)

    private val items = mutableListOf<FinishItem>()

    fun setItems(list: List<FinishItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun getItems(): List<FinishItem> = items

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FinishHolder =
        FinishHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_words_finish, parent, false))

    override fun onBindViewHolder(holder: FinishHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.finishItemWordText).text = item.word?.word
        holder.itemView.findViewById<TextView>(R.id.finishItemMeaningText).text = item.word?.paraphrase
        holder.itemView.findViewById<View>(R.id.finishItemWrongImage).visibility =
            if (item.right != null && item.right != "1") View.VISIBLE else View.GONE
    }

    class FinishHolder(view: View) : RecyclerView.ViewHolder(view)
}
