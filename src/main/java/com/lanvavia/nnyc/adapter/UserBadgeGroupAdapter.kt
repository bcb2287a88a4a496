/*
 * Shows a badge screen as one list that mixes two row kinds: coloured title rows and rows that
 * each hold a horizontal list of badges. Callers fill it with BadgeUiTitle and BadgeUiItem
 * entries. Each entry's getItemType selects the layout registered in init, and convert passes the
 * entry to the matching bind method. Each badge row gets its own UserBadgeItemAdapter, whose
 * clicks go through BadgeItemClickListener back to itemClickListener here, so setting that one
 * field covers every nested list.
 */
package com.lanvavia.nnyc.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.ConfigData

class UserBadgeGroupAdapter(context :Context): BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {

    companion object {
        /**
         * These view-type ids are returned by the two entity classes and registered in init; the
         * private setters stop outside code from changing them, which keeps the dispatch in
         * convert consistent.
         */
        var titleType :Int = 0x1
            private set
        var itemType  :Int = 0x2
            private set
    }

    /**
     * Every nested badge list uses this listener, and it is read at click time, so it can be set
     * or replaced after data is loaded.
     */
    var itemClickListener :OnItemClickListener? = null

    init {
        addItemType(titleType, R.layout.item_user_badge_group_title)
        addItemType(itemType,  R.layout.item_user_badge_group_item)
    }

    override fun convert(holder: BaseViewHolder?, item: MultiItemEntity?) {
        if (item == null) {
            return
        }

        // An entry whose type matches neither id is left unbound; the casts rely on only
        // BadgeUiTitle reporting titleType and only BadgeUiItem reporting itemType.
        when (item.getItemType()) {
             titleType -> {
                bindTitle(holder, item as BadgeUiTitle)
            }
            itemType -> {
                bindItemList(holder, item as BadgeUiItem)
            }
        }
    }

    private fun bindItemList(holder: BaseViewHolder?, item :BadgeUiItem) {
        val recyclerView = holder?.getView<RecyclerView>(R.id.badgeItemList)
        recyclerView?.let { view ->
            val layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            // A new adapter and layout manager are created on every bind, so a recycled row drops
            // its previous list and shows only this entry's badges.
            val contentAdapter = UserBadgeItemAdapter()
            view.layoutManager = layoutManager
            view.adapter = contentAdapter
            // The listener holds contentAdapter, so a tapped position is resolved against this
            // row's badges rather than against the outer list.
            contentAdapter.setOnItemClickListener(BadgeItemClickListener(contentAdapter, this@UserBadgeGroupAdapter, item))
            contentAdapter.setNewData(item.items)
            contentAdapter.notifyDataSetChanged()
        }
    }

    private fun bindTitle(holder: BaseViewHolder?, item :BadgeUiTitle) {
        holder?.setText(R.id.itemTitleTextView, item.title)

        holder?.convertView?.let { view ->
            val context = view.context

            // Any type that matches none of the four constants, including the "0" default of
            // BadgeUiTitle unless a constant equals it, gets the study colour.
            val color = when (item.type) {
                ConfigData.BadgeGroupItem.TYPE_STUDY    -> context.resources.getColor(R.color.colorBadgeTypeStudy)
                ConfigData.BadgeGroupItem.TYPE_ACTION -> context.resources.getColor(R.color.colorBadgeTypeAction)
                ConfigData.BadgeGroupItem.TYPE_WILLPOWER -> context.resources.getColor(R.color.colorBadgeTypeWillpow)
                ConfigData.BadgeGroupItem.TYPE_COLLECT   -> context.resources.getColor(R.color.colorBadgeTypeCollect)
                else                -> context.resources.getColor(R.color.colorBadgeTypeStudy)
            }

            holder.setBackgroundColor(R.id.itemTypeImageView, color)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: ConfigData.BadgeItem)
    }

    class BadgeUiTitle : MultiItemEntity {
        var title = ""
        var type :String = "0"

        override fun getItemType(): Int {
            return titleType
        }
    }

    class BadgeUiItem : MultiItemEntity {
        /**
         * This may be null; it is passed unchanged to setNewData in bindItemList.
         */
        var items: List<ConfigData.BadgeItem>? = null

        override fun getItemType(): Int {
            return itemType
        }
    }
}
