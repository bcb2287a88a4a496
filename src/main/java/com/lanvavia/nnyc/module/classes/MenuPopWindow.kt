/*
 * A singleton shows an icon-and-title dropdown menu anchored to a view. showMenuDropDown inflates
 * the popup layout, attaches one shared adapter to its RecyclerView, refills it with the given
 * list, and opens a focusable PopupWindow. Each row's holder reads the shared menuSize to hide the
 * divider under the last row. Tapping a row runs that item's callback and closes the popup 200 ms
 * later. The dismiss listener resets shared state only if the closing window is still the current
 * one.
 */
package com.lanvavia.nnyc.module.classes

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.getDimenIntValue
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import com.renrilin.widget.RecyclerViewHolder

object MenuPopWindow {
    private var disCallback: ((Int) -> Unit)? = null
    private var popWindow: PopupWindow? = null

    private val adapter: ItemAdapter by lazy { ItemAdapter() }
    /**
     * Set from the list size before binding so ItemHolder can find the last row; with 3 items,
     * only the row at position 2 hides its divider.
     */
    private var menuSize = 0

    data class MenuBean(@DrawableRes val icon: Int, var title: String?, var callback: () -> Unit)

    class ItemAdapter : ListRecyclerViewAdapter() {
        override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
            return ItemHolder(viewGroup, R.layout.item_pop_menu)
        }
    }

    class ItemHolder(viewGroup: ViewGroup?, @LayoutRes layoutRes: Int) : RecyclerViewHolder<MenuBean>(viewGroup, layoutRes) {
        override fun onBind(data: MenuBean?) {
            data?.let {

                // The divider is hidden below the last menu item
                itemView.findViewById<View>(R.id.line).visibility =
                    if (adapterPosition == menuSize - 1) View.GONE else View.VISIBLE

                itemView.findViewById<ShapeTextView>(R.id.textMenu).apply {
                    text = data.title
                }
                itemView.findViewById<ShapeTextView>(R.id.textMenu).setDrawable(0, data.icon)
                itemView.findViewById<ShapeTextView>(R.id.textMenu).setOnClickListener {
                    data.callback()

                    // The delay lets the callback run before the popup closes; it dismisses
                    // whichever window is current when the delay ends.
                    itemView.postDelayed({
                        popWindow?.dismiss()
                    }, 200)
                }
            }
        }
    }

    /**
     * A null context makes this a no-op; xoff and yoff are passed straight to showAsDropDown.
     */
    fun showMenuDropDown(context: Context?, menuList: List<MenuBean>, anchor: View, xoff: Int, yoff: Int,callback :((Int)->Unit)? =null) {
        context?.let {context->

            disCallback = callback
            val mInflater: View = LayoutInflater.from(context).inflate(
                R.layout.menu_popupwindow, null
            )

            val recyclerMenu: RecyclerView = mInflater.findViewById(R.id.recyclerMenu)
            recyclerMenu.setLayoutManager(
                LinearLayoutManager(
                    context
                )
            )
            recyclerMenu.setAdapter(adapter)


            // The adapter is shared across calls, so it is cleared first to keep the previous
            // menu's items from staying in the list.
            adapter.clear()
            menuSize = menuList.size
            adapter.addItemDataList(menuList)
            adapter.notifyDataSetChanged()

            val window = PopupWindow(context)
            window.setOnDismissListener {
                // Runs for every window, detaching the shared adapter from this window's
                // RecyclerView.
                recyclerMenu.setAdapter(null)
                // If a later call has already replaced popWindow, the older window's dismissal
                // must leave the newer popup's adapter data and references alone.
                if (popWindow === window) {
                    popWindow = null
                    disCallback = null
                    adapter.clear()
                }
            }
            popWindow = window
            popWindow?.setContentView(mInflater)
            popWindow?.isFocusable = true
            popWindow?.width = getDimenIntValue(R.dimen.dp_124)
            popWindow?.height = getDimenIntValue(R.dimen.dp_106)
            popWindow?.setBackgroundDrawable(null)


            popWindow?.let {
                it.showAsDropDown(anchor, xoff, yoff)
            }

        }
    }


}
