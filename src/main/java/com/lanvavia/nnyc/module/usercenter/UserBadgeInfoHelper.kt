/*
 * Fills badge views from a BadgeData. Each bind call does nothing when the badge is null.
 * Otherwise it picks between an obtained and a not-yet-obtained presentation via hasBadgeObtained:
 * the image URL, a finish-date line or description, and a hidden or shown progress bar with partly
 * colored count text.
 */
package com.lanvavia.nnyc.module.usercenter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.appContext
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.data.api.BadgeData
import com.lanvavia.nnyc.helper.ImageLoadHelper
import com.lanvavia.nnyc.utils.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 *Features:勋章信息显示帮助类
 */
object UserBadgeInfoHelper {

    /**
     * 加载勋章名称
     */
    fun bindBadgeName(textView: TextView, userBadge: BadgeData?) {
        if (userBadge != null) {
            textView.text = userBadge.name
        }
    }

    /**
     * 加载勋章图标
     */
    fun bindBadgeImage(imageView: ImageView, userBadge: BadgeData?) {
        if (userBadge != null) {
            // Obtained badges use the realize URL, and all others use unRealized.
            var imageUrl = if (hasBadgeObtained(userBadge)) userBadge.realize else userBadge.unRealized
            ImageLoadHelper.loadImage(imageView, imageUrl)
        }
    }

    /**
     * 加载获取状态信息
     */
    fun bindBadgeObtainInfo(textView: TextView, userBadge: BadgeData?) {
        if (userBadge != null) {
            var infoText: CharSequence
            if (hasBadgeObtained(userBadge)) {
                // A missing finishTime is formatted as 0 after conversion by
                // DateUtils.getJavaTimeStamp.
                infoText = appContext.getString(R.string.badge_has_obtain, formatObtainTime(userBadge.finishTime?:0L))
            } else {
                infoText = appContext.getString(R.string.badge_to_obtain, userBadge.desc)
            }
            textView.text = infoText
        }
    }

    /**
     * 格式化勋章获得的时间
     */
    fun   formatObtainTime(badgeTime: Long): String {
        val simpleDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
        // The pattern gives a four-digit year, two-digit month and day joined by dots, with a new
        // formatter on every call.
        return   simpleDateFormat.format(Date(DateUtils.getJavaTimeStamp(badgeTime)))
    }

    /**
     * 加载进度
     */
    fun bindBadgeProgress(process: ProgressBar, textView: TextView, userBadge: BadgeData?) {
        if (userBadge != null) {
            if (hasBadgeObtained(userBadge)) {
                process.visibility = View.GONE
                textView.visibility = View.GONE
            } else {
                process.visibility = View.VISIBLE
                textView.visibility = View.VISIBLE
                // The percentage is done over total times 100, truncated, so done 3 and total 4
                // gives 75; a null done gives 0.
                val progress = userBadge.done?.toFloat()?.div(userBadge.total?.toFloat() ?: 0f)?.times(100
                )?.toInt() ?: 0
                process.progress = progress
                textView.text = formatProgressText(userBadge.done, userBadge.total)
            }
        }
    }

    /**
     * 格式化进度文字
     */
    private fun formatProgressText(progress: Int?, total: Int?): Spannable {
        val spannableStringBuilder = SpannableStringBuilder(
            appContext.getString(
                R.string.currentBadgeProgress,
                progress,
                total
            )
        )
        // The colored range assumes the done count starts at character 5 of the formatted string.
        // A done of 12 colors indexes 5 to 6, with the end exclusive at 7.
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(getColorValue(R.color.app_main_color)), 5, progress.toString().length + 5,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannableStringBuilder
    }

    /**
     * The badge state is compared with the obtained status code. The safe call feeds a null state
     * into the comparison for a null badge.
     */
    fun hasBadgeObtained(userBadge: BadgeData?) = userBadge?.state == BadgeStatus.BADGE_HAS_OBTAINED.statusCode
}
