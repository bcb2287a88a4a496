/*
 * Converts between epoch seconds, epoch milliseconds and Calendar values, and tests whether a
 * timestamp in seconds falls on today, yesterday or the day before. The day tests compare only the
 * year, month and day fields in the default time zone. The day tests and secondToDate multiply
 * seconds by 1000 before reaching Calendar. dateToMills and dateToSecond take a one-based month.
 * The nested WEEK and MONTH enums map Calendar's DAY_OF_WEEK and zero-based MONTH values to
 * English names, which getWeekAndDateInEnglish joins for the current moment.
 */
package com.lanvavia.nnyc.helper

import java.util.Calendar
import java.util.Locale

object DateHelper {

    /**
     * Seconds are scaled to milliseconds, then the two calendars match only if year, month and day
     * all agree, so any moment from midnight up to the next midnight counts.
     */
    fun isToday(second: Long): Boolean {
        val today = Calendar.getInstance(Locale.CHINA);
        val pastTime = Calendar.getInstance(Locale.CHINA)
        pastTime.timeInMillis = second * 1000
        return today.get(Calendar.YEAR) == pastTime.get(Calendar.YEAR)
            && today.get(Calendar.MONTH) == pastTime.get(Calendar.MONTH)
            && today.get(Calendar.DAY_OF_MONTH) == pastTime.get(Calendar.DAY_OF_MONTH)
    }

    fun isYesterday(second: Long): Boolean {
        val today = Calendar.getInstance(Locale.CHINA);
        val pastTime = Calendar.getInstance(Locale.CHINA)
        pastTime.timeInMillis = second * 1000
        // Stepping back one day rolls across month and year ends, so on the first of a month the
        // comparison is against the last day of the previous month.
        today.add(Calendar.DAY_OF_MONTH, -1)
        return today.get(Calendar.YEAR) == pastTime.get(Calendar.YEAR)
            && today.get(Calendar.MONTH) == pastTime.get(Calendar.MONTH)
            && today.get(Calendar.DAY_OF_MONTH) == pastTime.get(Calendar.DAY_OF_MONTH)
    }

    fun isBeforeYesterday(second: Long): Boolean {
        val today = Calendar.getInstance(Locale.CHINA);
        val pastTime = Calendar.getInstance(Locale.CHINA)
        pastTime.timeInMillis = second * 1000
        // Only the day exactly two days back matches; earlier or later days return false.
        today.add(Calendar.DAY_OF_MONTH, -2)
        return today.get(Calendar.YEAR) == pastTime.get(Calendar.YEAR)
            && today.get(Calendar.MONTH) == pastTime.get(Calendar.MONTH)
            && today.get(Calendar.DAY_OF_MONTH) == pastTime.get(Calendar.DAY_OF_MONTH)
    }

    fun dateToMills(
        year: Int,
        month: Int,
        day: Int = 1
    ) : Long {
        // The fresh calendar holds the current time and set(year, month, day) changes only the
        // date fields, so the hour, minute, second and millisecond of the call moment stay in the
        // result.
        val systemCalendar = Calendar.getInstance(Locale.CHINA)
        //Calendar 的 Month 起始值为 0
        systemCalendar.set(year, month - 1, day)
        return systemCalendar.timeInMillis
    }

    fun dateToSecond(
        year: Int,
        month: Int,
        day: Int = 1
    ): Long {
        // Integer division drops the millisecond part of the result.
        return dateToMills(year, month, day) / 1000
    }

    /**
     * mills为null时生成Calendar中的当前时间
     */
    fun millsToDate(mills: Long?): Calendar {
        return if (mills != null) {
            val systemCalendar = Calendar.getInstance(Locale.CHINA)
            systemCalendar.timeInMillis = mills
            systemCalendar
        } else {
            Calendar.getInstance()
        }
    }

    fun secondToDate(second: Long?) : Calendar {
        // A null second stays null through the safe call, so millsToDate then returns the current
        // time.
        return millsToDate(
            second?.times(1000)
        )
    }

    enum class WEEK(val dayOfWeek: Int, val weekName: String) {
        /**
         * dayOfWeek follows Calendar's numbering, where SUNDAY is 1 and SATURDAY is 7.
         */
        MONDAY(2, "Monday"), TUESDAY(3, "Tuesday"), WEDNESDAY(4, "Wednesday"), THURSDAY(5, "Thursday"), FRIDAY(6, "Friday"), SATURDAY(7, "Saturday"), SUNDAY(1, "Sunday");

        companion object {
            fun getNameByDayOfWeek(dayOfWeek: Int): String? {
                for (value in WEEK.values()) {
                    if (value.dayOfWeek == dayOfWeek) {
                        return value.weekName
                    }
                }
                // Reached for any value outside 1 to 7.
                return null
            }
        }
    }


    enum class MONTH(val monthOfYear: Int, val monthName: String) {
        /**
         * monthOfYear is zero-based like Calendar.MONTH, unlike the one-based month parameter of
         * dateToMills.
         */
        JANUARY(0, "January"), FEBRUARY(1, "February"), MARCH(2, "March"), APRIL(3, "April"), MAY(4, "May"), JUNE(5, "June"), JULY(6, "July"), AUGUST(7, "August"), SEPTEMBER(
            8, "September"
        ),
        OCTOBER(9, "October"), NOVEMBER(10, "November"), DECEMBER(11, "December");

        companion object {
            fun getNameByMonthOfYear(monthOfYear: Int): String? {
                for (value in MONTH.values()) {
                    if (value.monthOfYear == monthOfYear) {
                        return value.monthName
                    }
                }
                return null
            }
        }
    }

    /**
     * 获得当天的英文星期和日期，如 Monday, January 5
     */
    fun getWeekAndDateInEnglish(): String {
        val cal: Calendar = Calendar.getInstance()
        cal.timeInMillis = System.currentTimeMillis()
        // Calendar supplies DAY_OF_WEEK from 1 to 7 and MONTH from 0 to 11, so both lookups find a
        // name, and the day of month is printed without padding.
        return "${
            WEEK.getNameByDayOfWeek(cal.get(Calendar.DAY_OF_WEEK))
        }, ${
            MONTH.getNameByMonthOfYear(cal.get(Calendar.MONTH))
        } ${
            cal.get(Calendar.DAY_OF_MONTH)
        }"
    }
}
