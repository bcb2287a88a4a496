/*
 * Binds one badge cell with its name, icon and date line. Only an obtainStatus of "1" counts as
 * obtained. That status selects the obtained icon and is also the only branch that sets time, so
 * the date line shows the obtain date for obtained badges. Every other status shows the unobtained
 * icon with the "not obtained" text and colour.
 */
package com.lanvavia.nnyc.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.ConfigData
import com.garrevik.framework.imageloader.ImageOptions
import com.lanvavia.nnyc.utils.TimeUtils
import com.garrevik.framework.imageloader.ImageLoaders
import java.text.SimpleDateFormat
import java.util.Date

class UserBadgeItemAdapter : BaseQuickAdapter<ConfigData.BadgeItem, BaseViewHolder>(R.layout.item_user_badge_content_item, null) {

    override fun convert(holder: BaseViewHolder?, item: ConfigData.BadgeItem?) {
        if (item == null){
            return
        }

        var url:String ?= null
        var time :Long ?= null
        if (TextUtils.equals(item.obtainStatus, "1")) {
            url = item.obtainedIconUrl
            time = item.obtainTime
        } else {
            url = item.unobtainedIconUrl
        }

        holder?.setText(R.id.badgeNameTextView, item.name)

        holder?.getView<ImageView>(R.id.badgeImageView)?.let {
            // The icon is loaded into the view with the image loader's default options; url may be
            // null if the chosen field is unset.
            ImageLoaders.getInstance().loadImage(it, url, ImageOptions.defaultOptions())
        }

        holder?.getView<TextView>(R.id.badgeTimeTextView)?.let {
            if (time == null) {
                it.text = it.resources.getString(R.string.unGetBadge)
                it.setTextColor(it.resources.getColor(R.color.colorBadgeUnGetTimeColor))
            } else {
                // The obtain time goes through TimeUtils.toMillis before it is wrapped in a Date,
                // and SimpleDateFormat built from a pattern alone formats in the device's default
                // locale and time zone.
                it.text = SimpleDateFormat("yyyy-MM-dd").format(Date(TimeUtils.toMillis(time)))
                it.setTextColor(it.resources.getColor(R.color.colorBadgeGetTimeColor))
            }
        }
    }
}
