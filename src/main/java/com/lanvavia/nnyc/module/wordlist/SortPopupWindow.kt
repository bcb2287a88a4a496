/*
 * Shows a drop-down popup listing every SortType title, highlighting the one whose ordinal equals
 * the given position, and reports the tapped row's position through a callback. The singleton
 * keeps one lazily built adapter plus the latest callback and PopupWindow. Each showAsDropDown
 * call refills the adapter and replaces both, so row clicks in SortHolder act on the most recent
 * popup. A click marks its row selected, refreshes the list, invokes the callback, then dismisses
 * the popup after a delay.
 */
package com.lanvavia.nnyc.module.wordlist

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.helper.ScreenHelper
import com.renrilin.widget.RecyclerViewHolder

object SortPopupWindow {
    private var disCallback: ((pos: Int) -> Unit)? = null
    private var popWindow: PopupWindow? = null
    /**
     * Created once and reused by every popup; showAsDropDown clears and refills it each time.
     */
    private val adapter: SortAdapter by lazy { SortAdapter() }

    fun showAsDropDown(
        context: Context?,
        anchor: View,
        currSortPosition: Int,
        xoff: Int,
        yoff: Int,
        callback: ((pos: Int) -> Unit)? = null
    ) {
        // With no context nothing is inflated, and the previous callback and popup stay in place.
        if (context == null) {
            return
        }
        disCallback = callback
        val rootView = LayoutInflater.from(context).inflate(R.layout.sort_popupwindow, null)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerViewSorts)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.clear()
        val beans = ArrayList<SortBean>()
        // Rows follow SortType declaration order, so a row position equals the enum ordinal; for
        // example, currSortPosition 2 highlights CHAR_Z_A.
        SortType.values().forEachIndexed { index, sort -> beans.add(SortBean(sort.title, index == currSortPosition)) }
        adapter.addItemDataList(beans)
        adapter.notifyDataSetChanged()
        popWindow = PopupWindow(context).apply {
            contentView = rootView
            isFocusable = true
            width = ScreenHelper.dp2px(133)
            height = ScreenHelper.dp2px(136)
            setBackgroundDrawable(null)
        }
        popWindow?.showAsDropDown(anchor, xoff, yoff)
    }

    data class SortBean(var title: String?, var selected: Boolean)

    class SortHolder(viewGroup: ViewGroup?, layoutRes: Int) :
        RecyclerViewHolder<SortBean>(viewGroup, layoutRes) {

        override fun onBind(data: SortBean?) {
            if (data == null) return
            itemView.findViewById<TextView>(R.id.textTitle).text = data.title
            itemView.findViewById<TextView>(R.id.textTitle).setTextColor(
                if (data.selected) getColorValue(R.color.orange_FBA217)
                else getColorValue(R.color.black_323232)
            )

            itemView.findViewById<TextView>(R.id.textTitle).setOnClickListener {
                if (!data.selected) {
                    data.selected = true
                    adapter.notifyDataSetChanged()
                }
                // layoutPosition is the row index, which matches the SortType ordinal because of
                // the build order in showAsDropDown.
                disCallback?.invoke(layoutPosition)
                // Close shortly after the click so the new selection is visible first
                itemView.postDelayed({
                    popWindow?.dismiss()
                }, 200)
            }
        }
    }

    class SortAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return SortHolder(viewGroup, R.layout.item_sort)
        }
    }
}
