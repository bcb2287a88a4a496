package com.lanvavia.nnyc.widget.calendar

import java.util.Calendar

/**
 * One calendar date; month is 1-based (January is 1).
 */
data class CalendarDay(val year: Int, val month: Int, val day: Int) {

    companion object {
        /**
         * Today's date in the device's time zone.
         */
        @JvmStatic
        fun today(): CalendarDay {
            val calendar = Calendar.getInstance()
            return CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH))
        }
    }
}
