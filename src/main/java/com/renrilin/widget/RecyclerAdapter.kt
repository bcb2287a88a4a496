package com.renrilin.widget

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/**
 * An adapter over a list of (item, view type) pairs. Subclasses create a holder per view type in
 * [onCreateViewTypeHolder]; a [RecyclerViewHolder] gets its item through onBind. Adding and
 * removing data does not notify: the caller notifies.
 */
abstract class RecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class Item(var data: Any?, val viewType: Int)

    private val items = ArrayList<Item>()

    /**
     * Returns null for a view type it has no holder for.
     */
    abstract fun onCreateViewTypeHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder?

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A view type without a holder gets an empty row, which RecyclerView needs.
        return onCreateViewTypeHolder(parent, viewType) ?: object : RecyclerView.ViewHolder(View(parent.context)) {}
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is RecyclerViewHolder<*>) {
            (viewHolder as RecyclerViewHolder<Any?>).onBind(getItem(position))
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    fun getItem(position: Int): Any? = items.getOrNull(position)?.data

    fun addData(data: Any?, viewType: Int) {
        items.add(Item(data, viewType))
    }

    fun addData(position: Int, data: Any?, viewType: Int) {
        items.add(position, Item(data, viewType))
    }

    /**
     * Each element becomes one row of viewType. A null list adds nothing.
     */
    fun addDataList(dataList: List<*>?, viewType: Int) {
        dataList?.forEach { items.add(Item(it, viewType)) }
    }

    fun addDataList(position: Int, dataList: List<*>?, viewType: Int) {
        if (dataList == null) return
        items.addAll(position, dataList.map { Item(it, viewType) })
    }

    /**
     * Replaces the item at position and keeps its view type.
     */
    fun updateData(position: Int, data: Any?) {
        items[position].data = data
    }

    fun getItemListByType(viewType: Int): List<Any?> {
        return items.filter { it.viewType == viewType }.map { it.data }
    }

    fun isExistType(viewType: Int): Boolean {
        return items.any { it.viewType == viewType }
    }

    /**
     * -1 when no row has viewType.
     */
    fun getFirstPositionByType(viewType: Int): Int {
        return items.indexOfFirst { it.viewType == viewType }
    }

    fun getLastPositionByType(viewType: Int): Int {
        return items.indexOfLast { it.viewType == viewType }
    }

    /**
     * Returns false when position is outside the data.
     */
    open fun remove(position: Int): Boolean {
        if (position < 0 || position >= items.size) return false
        items.removeAt(position)
        return true
    }

    open fun removeByType(viewType: Int) {
        items.removeAll { it.viewType == viewType }
    }

    open fun clear() {
        items.clear()
    }

    /**
     * Notifies the rows from positionStart to the end.
     */
    fun notifyItemRangeChanged(positionStart: Int) {
        notifyItemRangeChanged(positionStart, itemCount - positionStart)
    }
}
