/*
 * Shows the study report's index rows in a RecyclerView. setIndexInfoList copies the given rows
 * into the adapter's own list and redraws all rows. Each row binds the item's title and its revel
 * text, and a null value shows as an empty text.
 */
package com.lanvavia.nnyc.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.Overall

/**
 * The study report's overall index list: one row per index, its title and its level.
 */
class StudyReportAdapter : RecyclerView.Adapter<StudyReportAdapter.IndexHolder>() {

    private val indexInfoList = mutableListOf<Overall>()

    /**
     * Replaces the rows; null clears them.
     */
    fun setIndexInfoList(list: List<Overall>?) {
        // Copies into the adapter's own list, so later changes to the caller's list reach the
        // screen only through another call.
        indexInfoList.clear()
        list?.let { indexInfoList.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_study_report_learncontent, parent, false)
        return IndexHolder(view)
    }

    override fun getItemCount(): Int = indexInfoList.size

    override fun onBindViewHolder(holder: IndexHolder, position: Int) {
        val item = indexInfoList[position]
        holder.titleView.text = item.title ?: ""
        holder.valueView.text = item.revel ?: ""
    }

    /**
     * Both text views are looked up once, when the holder is created, so binding only sets their
     * text.
     */
    class IndexHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.textTitle)
        val valueView: TextView = itemView.findViewById(R.id.textValue)
    }
}
