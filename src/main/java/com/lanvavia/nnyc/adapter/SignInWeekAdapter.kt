/*
 * Draws a row of sign-in days. Each SignInWeekItem sets a title, or the today string, a score
 * prefixed with a plus sign, and an icon chosen from its isFuture, isSignedIn and isToday flags.
 * Connector lines are dropped at the ends, so the first day has no left line and the last has no
 * right line.
 */
package com.lanvavia.nnyc.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.manager.SignInWeekItem

class SignInWeekAdapter : BaseQuickAdapter<SignInWeekItem, BaseViewHolder>(R.layout.item_sign_in_week, null) {

    /** Replaces the days shown. */
    fun setData(items: List<SignInWeekItem>?) {
        // The list is copied into a new mutable list before it is handed over, and a null list is
        // passed on as null.
        setNewData(items?.toMutableList())
    }

    override fun convert(holder: BaseViewHolder?, item: SignInWeekItem?) {
        holder?.run {
            item?.let {
                holder.setText(R.id.weekTitleTextView,item.title)
                if (item.isToday) {
                    holder.setText(R.id.weekTitleTextView,itemView.context.getString(R.string.stringToday))
                    holder.setTextColor(R.id.weekTitleTextView,itemView.context.resources.getColor(R.color.colorWeekIsToday))
                } else {
                    holder.setText(R.id.weekTitleTextView,item.title)
                    holder.setTextColor(R.id.weekTitleTextView,itemView.context.resources.getColor(R.color.colorWeekNotToday))
                }
                holder.setText(R.id.scoreTextView,"+" + item.score)
               // The light background shows only for today when not yet signed in; otherwise
               // setGone hides it with GONE.
               setGone(R.id.iconWeekScoreLightBgImageView,item.isToday && !item.isSignedIn)
                // This is the default score color; the branches below switch it to white for
                // signed-in days and for today.
                holder.setTextColor(R.id.scoreTextView,itemView.context.resources.getColor(R.color.colorTaskDayText))
                // Icon precedence: future first, then signed in, then today, else not signed. For
                // example, a past unsigned day gets un_sign_in, and today once signed in gets
                // sign_in.
                if (item.isFuture) {
                    holder.setImageResource(R.id.iconWeekScoreImageView,R.drawable.drawable_task_centre_week_status_no_today)
                } else {
                    if (item.isSignedIn) {
                        holder.setTextColor(R.id.scoreTextView,Color.WHITE)
                        holder.setImageResource(R.id.iconWeekScoreImageView,R.drawable.drawable_task_centre_week_status_sign_in)
                    } else {
                        if (item.isToday) {
                            holder.setTextColor(R.id.scoreTextView,Color.WHITE)
                            holder.setImageResource(R.id.iconWeekScoreImageView,R.drawable.drawable_task_centre_week_status_today)
                        } else {
                            holder.setImageResource(R.id.iconWeekScoreImageView,R.drawable.drawable_task_centre_week_status_un_sign_in)
                        }
                    }
                }
            }
           // These checks run even when the item is null. With a single day, position 0 matches
           // first, so that day shows only its right line.
           if (holder.adapterPosition == 0) {
                setVisible(R.id.leftLineView,false)
                setVisible(R.id.rightLineView,true)
            } else if (holder.adapterPosition == data.size - 1) {
                setVisible(R.id.leftLineView,true)
                setVisible(R.id.rightLineView,false)
                
            } else {
                setVisible(R.id.leftLineView,true)
                setVisible(R.id.rightLineView,true)
            }
        }
    }
}
