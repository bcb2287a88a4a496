/*
 * A month view for the haibin CalendarView library whose three drawing hooks draw nothing, so
 * subclasses override them. The protected helper picks which of the base class's text paints a day
 * cell uses, based on that day's state.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView

/** 月日历
 *
 * PACKAGE_NAME com.lanvavia.nnyc.widget
 */
open class BaseCalendarMonthView(context: Context?) : MonthView(context) {

    /**
     * 自定义点绘制
     */
    override fun onDrawScheme(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int) {

    }

    /**
     * 自定义选中绘制
     */
    override fun onDrawSelected(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean): Boolean {
        return false
    }

    /**
     * 自定义文字绘制
     */
    override fun onDrawText(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {

    }

    /**
     * 根据日期状态选择文字画笔
     */
    protected fun chooseTextPaint(isCurrentMonth: Boolean?, isCurrentDay: Boolean?, hasScheme: Boolean?, isSelected: Boolean?): Paint {
        // The checks run in priority order: selected comes first, then current day, then scheme,
        // then month, and a null flag counts as false. For example, a selected day that has a
        // scheme gets mSelectTextPaint.
        if (isSelected == true) {
            return mSelectTextPaint
        } else if (isCurrentDay == true) {
            return mCurDayTextPaint
        } else if (hasScheme == true) {
            return mSchemeTextPaint
        } else {
            return if (isCurrentMonth == true) mCurMonthTextPaint else mOtherMonthTextPaint
        }
    }
}
