/*
 * Lets only days that carry a scheme mark be chosen on the calendar.
 */
package com.lanvavia.nnyc.widget.dialog

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView

class CalendarInterceptListener internal constructor() : CalendarView.OnCalendarInterceptListener {

    override fun onCalendarIntercept(calendar: Calendar?): Boolean {
        // Returns true, which blocks the day, for a null day or a day without a scheme.
        return calendar == null || !calendar.hasScheme()
    }

    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
        // no operation
    }
}
