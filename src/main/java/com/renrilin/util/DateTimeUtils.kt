/*
 * Converts between epoch milliseconds, Date and text, and renders times as Chinese relative or
 * clock-style labels. Conversions use a shared yyyy-MM-dd HH:mm:ss formatter unless another is
 * passed. A parse failure prints a stack trace and returns -1 or null instead of throwing.
 * formatTime picks its label from the seconds elapsed since now, while getTimestampString picks
 * one by whether the date lies in today's or yesterday's inclusive range. Both ranges come from
 * calendars in the device's default time zone.
 */
package com.renrilin.util

import android.annotation.SuppressLint
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

object DateTimeUtils {

    @SuppressLint("SimpleDateFormat")
    private val DEFAULT_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    fun getCurrentTime(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Two calendars start at the current instant; one is truncated to 00:00:00.000 and the other
     * pushed to 23:59:59.999, giving inclusive bounds for today.
     */
    private fun getTodayTimeRange(): android.support.v4.util.Pair<Date, Date> {
        val todayStart = Calendar.getInstance()
        todayStart.set(Calendar.HOUR_OF_DAY, 0)
        todayStart.set(Calendar.MINUTE, 0)
        todayStart.set(Calendar.SECOND, 0)
        todayStart.set(Calendar.MILLISECOND, 0)

        val todayEnd = Calendar.getInstance()
        todayEnd.set(Calendar.HOUR_OF_DAY, 23)
        todayEnd.set(Calendar.MINUTE, 59)
        todayEnd.set(Calendar.SECOND, 59)
        todayEnd.set(Calendar.MILLISECOND, 999)

        return android.support.v4.util.Pair(todayStart.time, todayEnd.time)
    }

    /**
     * Each calendar is first moved back one day, and add() rolls the month and year, so on March 1
     * the range covers the last day of February.
     */
    private fun getYesterdayTimeRange(): android.support.v4.util.Pair<Date, Date> {
        val yesterdayStart = Calendar.getInstance()
        yesterdayStart.add(Calendar.DAY_OF_MONTH, -1)
        yesterdayStart.set(Calendar.HOUR_OF_DAY, 0)
        yesterdayStart.set(Calendar.MINUTE, 0)
        yesterdayStart.set(Calendar.SECOND, 0)
        yesterdayStart.set(Calendar.MILLISECOND, 0)

        val yesterdayEnd = Calendar.getInstance()
        yesterdayEnd.add(Calendar.DAY_OF_MONTH, -1)
        yesterdayEnd.set(Calendar.HOUR_OF_DAY, 23)
        yesterdayEnd.set(Calendar.MINUTE, 59)
        yesterdayEnd.set(Calendar.SECOND, 59)
        yesterdayEnd.set(Calendar.MILLISECOND, 999)

        return android.support.v4.util.Pair(yesterdayStart.time, yesterdayEnd.time)
    }

    @JvmOverloads
    fun millis2String(millis: Long, format: DateFormat = DEFAULT_FORMAT): String {
        return format.format(Date(millis))
    }

    @JvmOverloads
    fun string2Millis(time: String, format: DateFormat = DEFAULT_FORMAT): Long {
        // On a ParseException the stack trace is printed and -1 is returned in place of a time.
        try {
            return format.parse(time).time
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return -1
    }

    @JvmOverloads
    fun string2Date(time: String, format: DateFormat = DEFAULT_FORMAT): Date? {
        // Returns null rather than throwing when the text does not match the format.
        try {
            return format.parse(time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return null
    }

    @JvmOverloads
    fun date2String(date: Date, format: DateFormat = DEFAULT_FORMAT): String {
        return format.format(date)
    }

    fun date2Millis(date: Date): Long {
        return date.time
    }

    fun millis2Date(millis: Long): Date {
        return Date(millis)
    }

    fun getDateTime(currentTimeMillis: Long): String {
        // Same pattern as DEFAULT_FORMAT, but a new formatter is built on every call.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return sdf.format(Date(currentTimeMillis))
    }

    /**
     * Compares the year text of both instants in the default time zone, so 31 Dec 23:59 and 1 Jan
     * 00:01 count as different years.
     */
    fun isSameYear(time1: Long, time2: Long): Boolean {
        val format = SimpleDateFormat("yyyy")
        return format.format(Date(time1)) == format.format(Date(time2))
    }

    fun formatTime(date: Date?): String {
        if (date == null) {
            return ""
        }

        return formatTime(date.time)
    }

    /**
     * Within the current year, elapsed seconds choose the label: over 604800 gives month and day,
     * over 86400 whole days, over 3600 whole hours, over 60 whole minutes, and anything else "just
     * now"; e.g. 90000 s gives 1天前 because 90000/86400 truncates to 1.
     */
    fun formatTime(time: Long): String {
        val currentTime = DateTimeUtils.getCurrentTime()
        val formatTime: String

        if (DateTimeUtils.isSameYear(currentTime, time)) {
            // Integer division truncates. A future time yields a negative duration, which fails
            // every threshold and falls to the last branch.
            val duration = (currentTime - time) / 1000

            if (duration > 604800) {
                formatTime = SimpleDateFormat("M月d日").format(Date(time))
            } else if (duration > 86400) {
                formatTime = (duration / 86400).toString() + "天前"
            } else if (duration > 3600) {
                formatTime = (duration / 3600).toString() + "小时前"
            } else if (duration > 60) {
                formatTime = (duration / 60).toString() + "分钟前"
            } else {
                formatTime = "刚刚"
            }
        } else {
            // Times from any other year always show year, month and day.
            formatTime = SimpleDateFormat("yyyy年M月d日").format(Date(time))
        }

        return formatTime
    }

    fun formatTimeToHourAndMinute(time: Long): String {
        val sdf = SimpleDateFormat("HH:mm")
        return sdf.format(Date(time))
    }

    /**
     * Uses the absolute difference, so argument order does not matter; instants exactly 300000 ms
     * apart are not close.
     */
    fun isCloseEnough(datetime1: Long, datetime2: Long): Boolean {
        // 如果小于5分钟就算比较近
        val closeEnoughMillis: Long = 1000 * 60 * 5
        val delabsTime = Math.abs(datetime1 - datetime2)
        return delabsTime < closeEnoughMillis
    }

    fun isToday(date: Date): Boolean {
        val todayTimeRange = DateTimeUtils.getTodayTimeRange()
        // Both ends are inclusive, so 00:00:00.000 and 23:59:59.999 both count as today.
        return (!date.before(todayTimeRange.first)
                && !date.after(todayTimeRange.second))
    }

    fun isSameDay(smallDate: Date, bigDate: Date): Boolean {
        // Uses the deprecated Date getters for year, month and day of month, read in the default
        // time zone; the time of day is ignored.
        return smallDate.year == bigDate.year && smallDate.month == bigDate.month && smallDate.date == bigDate.date
    }

    private fun isYesterday(date: Date): Boolean {
        val yesterdayTimeRange = DateTimeUtils.getYesterdayTimeRange()
        return (!date.before(yesterdayTimeRange.first)
                && !date.after(yesterdayTimeRange.second))
    }

    /**
     * Dates from today get a period word and 12-hour hh time: hours 18–23 evening, 12–17
     * afternoon, 0–6 early morning, and 7–11 morning. For example, 14:05 renders as 下午 02:05 and
     * 00:30 as 凌晨 12:30. Yesterday uses 24-hour time, and every other date, including future ones,
     * uses month, day and 24-hour time.
     */
    fun getTimestampString(date: Date): String {
        var datePattern = ""

        if (isToday(date)) {
            val calendar = GregorianCalendar.getInstance()
            calendar.time = date
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            datePattern = if (hour > 17) {
                "晚上 hh:mm"
            } else if (hour > 11 && hour <= 17) {
                "下午 hh:mm"
            } else if (hour in 0..6) {
                "凌晨 hh:mm"
            } else {
                "上午 hh:mm"
            }
        } else if (isYesterday(date)) {
            datePattern = "昨天 HH:mm"
        } else {
            datePattern = "M月d日 HH:mm"
        }

        // Chinese characters are not pattern letters, so they print as literal text, while
        // Locale.CHINA fixes any locale-dependent output.
        return SimpleDateFormat(datePattern, Locale.CHINA).format(date)
    }
}
