/*
 * Tab strip that shows the fragments of a TabFragmentPagerAdapter in a container without a
 * ViewPager. One tab is created per adapter item with an icon from its binder, and selecting a tab
 * drives the adapter directly to attach that item's fragment. The selection listener is registered
 * before the tabs are added so the initial selection made during addTab also loads its fragment.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.support.design.widget.TabLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.adapter.TabFragmentPagerAdapter

class NnycTabLayout : TabLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(
            context: Context,
            attrs: AttributeSet,
            defStyle: Int
    ) : super(context, attrs, defStyle)

    fun setFragmentStatePagerAdapter(position: Int, container: ViewGroup, adapter: TabFragmentPagerAdapter) {
        // An out-of-range start position falls back to the first tab: with count 3, position 5
        // becomes 0.
        val realPosition = if (position < adapter.count) {
            position
        } else {
            0
        }
        addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabReselected(tab: Tab?) {

            }

            override fun onTabUnselected(tab: Tab?) {

            }

            override fun onTabSelected(tab: Tab?) {
                if (tab != null) {
                    tab.position.also {
                        BindingHelper.bind(tab.customView)
                        // Follows the PagerAdapter order: instantiateItem, then setPrimaryItem,
                        // then finishUpdate to end the batch of changes.
                        adapter.instantiateItem(container, it)
                        adapter.setPrimaryItem(container, it, adapter.getItem(it))
                        adapter.finishUpdate(container)
                    }
                }
            }
        })
        for (index: Int in 0 until adapter.count) {
            addTab(createTab(adapter.getBinder(index)), index == realPosition)
        }
    }


    private fun createTab(binder: TabFragmentPagerAdapter.FragmentBinder): Tab {
        val tab = newTab()
        tab.customView = createTabView(binder)
        return tab
    }


    private fun createTabView(binder: TabFragmentPagerAdapter.FragmentBinder): View {
        // isEnabled picks the small tab layout; type is used as the icon's drawable resource id.
        val view = if (binder.isEnabled) {
            LayoutInflater.from(context).inflate(R.layout.item_home_tab_small, this, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.item_home_tab, this, false)
        }
        view.findViewById<ImageView>(R.id.tabIcon).also {
            it.setImageResource(binder.type)
        }
        return view
    }

}
