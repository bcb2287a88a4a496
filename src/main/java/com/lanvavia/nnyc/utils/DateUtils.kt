/*
 * Converts second-based timestamps to milliseconds and formats them, by default as yyyy-MM-dd in
 * the CHINA locale; a null time formats as "".
 */
package com.lanvavia.nnyc.utils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    var SECOND_FOR_MILLIMETRE = 1000
        private set

    /**
     * This uses the default Calendar, so February 2024 gives 29.
     */
    fun getDaysOfMonth(date: Date):Int{
        val calendar = Calendar.getInstance()
        calendar.time=date
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /**
     * For example, 1700000000 seconds becomes 1700000000000 milliseconds for Date.
     */
    fun getJavaTimeStamp(second:Long):Long{
        return  second*SECOND_FOR_MILLIMETRE
    }

    /**
     * The caller's format decides the pattern; a null time skips formatting and returns "".
     */
    fun getTimeFormatString(time: Long?, dateFormat: DateFormat): String {
        return if(time!=null){
            dateFormat.format(Date(getJavaTimeStamp(time)))
        }else{
            ""
        }
    }

    fun getDefTimeFormatString(time: Long?): String {
        return getTimeFormatString(time, simpleDateFormat)
    }
}
