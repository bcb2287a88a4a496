/*
 * Shows an ImageView as a "more" trigger that opens a PopupWindow listing menu items in a
 * RecyclerView. Items are collected into menuItemList through the addMenuItem calls. On the first
 * show, the popup, its content view and MenuAdapter are built from that list and then reused. Each
 * row shows an icon string, an optional colour and a name, and a tap runs the item's callback and
 * dismisses the popup. createMenuView must run before setClickMoreListener, hideMenuView,
 * showMenuView() or setPadding, because they all use the lateinit menuView.
 */
package com.lanvavia.nnyc.adapter.holder

import android.content.Context
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.helper.ScreenHelper
import com.renrilin.widget.RecyclerAdapter
import com.renrilin.widget.RecyclerViewHolder

class MoreMenuViewHolder : MenuViewHolder<MoreMenuViewHolder.MoreMenuItem> {

    /**
     * Applied to the RecyclerView only when the popup content is first built, so changing it after
     * the first show does not resize the existing popup.
     */
    var popupMenuWidth: Int? = null  //菜单宽度，不设置时，跟随adapter的宽度

    private lateinit var menuView: View //菜单预览icon
    private val menuItemList: MutableList<MoreMenuItem> = mutableListOf()
    private var menuAdapter: MenuAdapter? = null
    private var popupWindow: PopupWindow? = null

    override fun createMenuView(context: Context, menuItem: MoreMenuItem): View {
        menuView = ImageView(context)

        // The default click opens the popup through the overload that anchors at Gravity.START;
        // calling setClickMoreListener later replaces this behaviour.
        setClickMoreListener(View.OnClickListener { v -> showMenuView(v.context, menuView) })
        return menuView
    }

    fun setClickMoreListener(listener: View.OnClickListener) {
        menuView.setOnClickListener(listener)
    }

    fun hideMenuView() {
        menuView.visibility = View.GONE
    }

    fun showMenuView() {
        menuView.visibility = View.VISIBLE
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        menuView.setPadding(left, top, right, bottom)
    }

    /**
     * 增加菜单项
     */
    fun addMenuItemList(menuItems: List<MoreMenuItem>) {
        menuItemList.addAll(menuItems)
    }

    /**
     * 增加菜单项
     */
    fun addMenuItem(name: String, clickListener: ((MoreMenuItem) -> Unit)?) {
        menuItemList.add(MoreMenuItem(null, null, name, clickListener))
    }

    /**
     * 增加菜单项
     */
    fun addMenuItem(@StringRes iconResId: Int?, name: String, clickListener: ((MoreMenuItem) -> Unit)?) {
        menuItemList.add(MoreMenuItem(iconResId, null, name, clickListener))
    }

    /**
     * 增加菜单项
     */
    fun addMenuItem(@StringRes iconResId: Int?, @ColorRes iconColorRes: Int?, name: String, clickListener: ((MoreMenuItem) -> Unit)?) {
        menuItemList.add(MoreMenuItem(iconResId, iconColorRes, name, clickListener))
    }

    /**
     * 更新菜单项
     * 需要调用
     * @see menuAdapter.notifyDataSetChanged
     * 刷新数据
     */
    fun updateMenuItem(menuItem: MoreMenuItem) {
        // indexOf relies on MoreMenuItem.equals, which compares names only, so an item named
        // "Share" replaces the first stored item named "Share". If no name matches, the list is
        // left unchanged.
        val index = menuItemList.indexOf(menuItem)
        if (index >= 0) {
            menuItemList[index] = menuItem

        }
    }

    fun notifyDataChanged() {
        menuAdapter?.notifyDataSetChanged()
    }

    /**
     * Changes the flag on the given instance, writes it back by name and refreshes the adapter;
     * MenuHolder.setVisibility then hides or shows the row.
     */
    @Deprecated("需要删除")
    fun setMenuVisible(menuItem: MoreMenuItem, isVisible: Boolean) {
        menuItem.isVisible = isVisible
        updateMenuItem(menuItem)
        notifyDataChanged()
    }

    fun showMenuView(context: Context, view: View, xoff: Int, yoff: Int) {
        // A null result means the popup is already showing or there are no items, so the call does
        // nothing.
        createPopMenuView(context)?.let {
            it.showAsDropDown(view, xoff, yoff)
        }
    }

    /**
     * 显示菜单popwindow，此方法在view下方向左偏移90dp显示弹框
     */
    fun showMenuViewDefault(context: Context, view: View) {
        createPopMenuView(context)?.let {
            // Negative xoff shifts the popup 90dp to the left of the anchor's left edge.
            it.showAsDropDown(view, -ScreenHelper.dp2px(90), 0)
        }
    }

    fun showMenuView(context: Context, view: View) {
        createPopMenuView(context)?.let {
            it.showAtLocation(view, Gravity.START, 0, 0)
        }
    }

    private fun createPopMenuView(context: Context): PopupWindow? {
        // Prevents a second show while the popup is open and never builds an empty popup.
        if (popupWindow?.isShowing == true || menuItemList.isEmpty()) {
            return null
        }
        // Built only once; later calls reuse the same PopupWindow, content view and adapter.
        if (popupWindow == null) {
            popupWindow = PopupWindow(createMenuListView(context), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            popupWindow?.let {
                // Focusable plus outside-touchable lets a touch outside the popup dismiss it.
                it.isFocusable = true
                // 设置PopupWindow外部可触摸
                it.isOutsideTouchable = true
                // 允许超出父容器
                it.isClippingEnabled = false
            }
        }
        return popupWindow
    }

    private fun createMenuListView(context: Context): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_menu_recycleview, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        menuAdapter = MenuAdapter()
        menuAdapter?.addMenuItemList(menuItemList)
        recyclerView.adapter = menuAdapter
        // A tap on the root container outside the rows closes the popup.
        view.setOnClickListener { popupWindow?.dismiss() }

        popupMenuWidth?.apply {
            recyclerView.layoutParams.width = this
        }
        return view
    }

    private inner class MenuAdapter : RecyclerAdapter() {
        override fun onCreateViewTypeHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder? {
            return MenuHolder(parent)
        }

        fun addMenuItem(menuItem: MoreMenuItem) {
            addData(menuItem, 0)
        }

        fun addMenuItemList(menuItem: List<MoreMenuItem>) {
            addDataList(menuItem, 0)
        }
    }

    inner class MenuHolder(viewGroup: ViewGroup?) : RecyclerViewHolder<MoreMenuItem>(viewGroup, R.layout.item_menu) {
        /**
         * Both lookups assume item_menu contains these ids; the casts fail at bind time if it does
         * not.
         */
        private val textViewName: TextView = findViewById<TextView>(R.id.tvMenuName) as TextView
        private val iconTextView: TextView = findViewById<TextView>(R.id.iconText) as TextView

        override fun onBind(menuItem: MoreMenuItem?) {
            menuItem?.let {
                it.iconResId?.apply {
                    // The icon comes from a string resource set as text, not from a drawable.
                    iconTextView.setText(this)
                }
                it.iconColorId?.apply {
                    iconTextView.setTextColor(ContextCompat.getColor(itemView.context, this))
                }
                textViewName.text = menuItem.name

                // The callback runs before the dismiss, so it sees the popup still open.
                itemView.setOnClickListener {
                    menuItem.apply {
                        //点击缩皱菜单
                        clickListener?.invoke(this)
                        popupWindow?.dismiss()
                    }
                }
                // Visibility is reapplied on every bind because recycled holders may carry a
                // previous item's hidden state.
                setVisibility(menuItem.isVisible)
            }
        }

        fun setVisibility(isVisible: Boolean) {
            val params = itemView.layoutParams as RecyclerView.LayoutParams
            if (isVisible) {
                params.height = RecyclerView.LayoutParams.WRAP_CONTENT
                params.width = RecyclerView.LayoutParams.MATCH_PARENT
                itemView.visibility = View.VISIBLE
            } else {
                itemView.visibility = View.GONE
                // Setting the size to zero as well as GONE keeps a hidden row from leaving a gap
                // in the list.
                params.height = 0
                params.width = 0
            }
            itemView.layoutParams = params
        }
    }

    data class MoreMenuItem(
            var iconResId: Int?,
            var iconColorId: Int?, //图标颜色
            var name: String = "",
            var clickListener: ((MoreMenuItem) -> Unit)?
    ) {
        val paddingRight: Int? = 12        //默认值12
        var isVisible: Boolean = true

        /**
         * Equality and hashCode both use the name alone, so items with the same name count as
         * duplicates even when their icon or listener differ; updateMenuItem and indexOf depend on
         * this.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is MoreMenuItem) {
                this.name == other.name
            } else {
                super.equals(other)
            }
        }

        override fun hashCode(): Int {
            return name.hashCode()
        }
    }
}
