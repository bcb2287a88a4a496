/*
 * Renders a user's badges in a list. Earned badges show their earned artwork and the date they
 * were obtained, and the rest show the unearned artwork and a not-obtained label. isShowBadgeDes
 * decides whether that label is shown and whether tapping a badge opens its detail dialog.
 */
package com.lanvavia.nnyc.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.adtper.ListRecyclerViewAdapter
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.data.api.BadgeData
import com.lanvavia.nnyc.helper.ImageLoadHelper
import com.lanvavia.nnyc.widget.dialog.ShowBadgeDialog
import com.renrilin.widget.RecyclerViewHolder
import kotlinx.android.synthetic.main.item_user_badge.view.*

import java.text.SimpleDateFormat

class UserBadgeSimpleAdapter(var isShowBadgeDes: Boolean = false) : ListRecyclerViewAdapter() {

    /**
     * One formatter is shared by all holders and uses the default locale and time zone.
     */
    private var format = SimpleDateFormat("yyyy.MM.dd")
    override fun onCreateItemViewHolder(viewGroup: ViewGroup?): RecyclerView.ViewHolder {
        return UserBadgeHolder(viewGroup, R.layout.item_user_badge)
    }

    inner class UserBadgeHolder(viewGroup: ViewGroup?, resId: Int) : RecyclerViewHolder<BadgeData>(viewGroup, resId) {
        override fun onBind(data: BadgeData?) {
            data?.let {
                // Only state 1 counts as earned; every other value falls to the unearned branch.
                if (data.state == 1) {
                    ImageLoadHelper.loadImage(itemView.imageBadge, data.realize)
                    // finishTime is in seconds and is scaled to milliseconds, so 86400 gives
                    // 86400000 ms, which formats as 1970.01.02 in UTC, followed by the word for
                    // obtained. A null time formats as the epoch.
                    itemView.textBadgeDes.text = "${format.format((data.finishTime ?: 0L) * 1000)}获得"
                    itemView.textBadgeDes.setTextColor(getColorValue(R.color.gray_C0C0C0))
                } else {
                    ImageLoadHelper.loadImage(itemView.imageBadge, data.unRealized)
                    itemView.textBadgeDes.text = "未获得"
                    itemView.textBadgeDes.setTextColor((getColorValue(R.color.gray_DCDCDC)))
                }
                // The description label and the badge dialog are enabled together by this one
                // flag.
                if (isShowBadgeDes) {
                    itemView.textBadgeDes.visibility = View.VISIBLE
                    itemView.setOnClickListener {
                        ShowBadgeDialog(itemView.context,data).show()
                    }
                }else{
                    itemView.textBadgeDes.visibility = View.GONE
                }
            }
        }
    }

}
