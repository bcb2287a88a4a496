/*
 * Feeds a pager from a fixed list of prebuilt views: each page is the view itself, added to the
 * container when shown and removed when dropped.
 */
package com.lanvavia.nnyc.base.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class SimplePagerAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount(): Int {
        return views.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Works because instantiateItem returns the view itself as the page key.
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(views[position])
    }

}
