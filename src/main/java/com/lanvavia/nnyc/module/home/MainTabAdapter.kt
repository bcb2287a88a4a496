/*
 * Builds the tab bar for a MagicIndicator CommonNavigator linked to the home ViewPager. Each title
 * view is inflated from item_home_tab and labelled from the MainPageAdapter's tab at the same
 * index. When the navigator reports selection, the view sets or clears the selected state on its
 * icon and text. A click switches the pager without animation, reports the previous index to
 * tabListener, and then stores the new index in frontIndex. The badge flag is read only while
 * views are built, so showMineBadge calls notifyDataSetChanged to rebuild them.
 */
package com.lanvavia.nnyc.module.home

import android.content.Context
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.widget.textview.ShapeTextView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class MainTabAdapter(private val viewPage: ViewPager, private val adapter: MainPageAdapter) : CommonNavigatorAdapter() {
    /**
     * The index of the last clicked tab, starting at 0. Only clicks update it, not swipes.
     */
    var frontIndex = 0
    var isShowMineBadge: Boolean = false
    var tabListener: TabListener? = null

    override fun getCount(): Int {
        // The count comes from the enum, not from the page adapter, so getTab(index) below needs
        // all four tabs added to MainPageAdapter.
        return MainTab.values().size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = CommonPagerTitleView(context)
        val customLayout = LayoutInflater.from(context).inflate(R.layout.item_home_tab, null)
        titleView.setContentView(customLayout)
        val tab = adapter.getTab(index)
        titleView.tag = tab
        titleView.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
            override fun onSelected(index: Int, totalCount: Int) {
                customLayout.findViewById<ImageView>(R.id.tabIcon).isSelected = true
                customLayout.findViewById<TextView>(R.id.tabIconTextView).isSelected = true
            }

            override fun onDeselected(index: Int, totalCount: Int) {
                customLayout.findViewById<ImageView>(R.id.tabIcon).isSelected = false
                customLayout.findViewById<TextView>(R.id.tabIconTextView).isSelected = false
            }

            override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
            }

            override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
            }
        })
        titleView.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View) {
                VdsAgent.onClick(this, v)
                // Passing false jumps straight to the page with no scroll animation.
                viewPage.setCurrentItem(index, false)
                // The listener gets the index that was current before this click. For example,
                // going from tab 0 to tab 2 calls clickTab(0) and then sets frontIndex to 2.
                tabListener?.clickTab(frontIndex)
                frontIndex = index
            }
        })
        customLayout.findViewById<TextView>(R.id.tabIconTextView).setText(tab.textRes)
        customLayout.findViewById<ImageView>(R.id.tabIcon).setImageResource(tab.iconRes)
        // Position 3 is the fourth tab. It is USER only when tabs were added to the page adapter
        // in enum order.
        if (index == 3){
            if (isShowMineBadge) {
                val tabDot = customLayout.findViewById<ShapeTextView>(R.id.tabDot)
                tabDot.visibility = View.VISIBLE
                VdsAgent.onSetViewVisibility(tabDot, View.VISIBLE)
            }
        }
        return titleView
    }

    override fun getIndicator(context: Context): IPagerIndicator? {
        // Null means the navigator draws no indicator under the tabs.
        return null
    }

    /**
     * Rebuilding the title views makes getTitleView read the new flag.
     */
    fun showMineBadge(show: Boolean) {
        this.isShowMineBadge = show
        notifyDataSetChanged()
    }

    interface TabListener {
        fun clickTab(position: Int)
    }
}
