/*
 * Forwards a tap on one badge in a nested horizontal list to the group adapter's listener, using
 * the tapped position to look up the badge in that list's own adapter.
 */
package com.lanvavia.nnyc.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

internal class BadgeItemClickListener(private val itemAdapter :UserBadgeItemAdapter,
                                      private val groupAdapter : UserBadgeGroupAdapter,
                                      val uiItem: UserBadgeGroupAdapter.BadgeUiItem) :BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        // Nothing is forwarded when the lookup gives null or no listener is set on the group
        // adapter.
        itemAdapter.getItem(position)?.let {
            groupAdapter.itemClickListener?.onItemClick(it)
        }
    }

}
