/*
 * Draws month cells for the calendar dialog without scheme markers. Day numbers and the
 * selected-cell background are drawn by CalendarHelper, and the text paint is chosen from whether
 * the day is in the current month, has a scheme and is selected.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.graphics.Canvas
import com.lanvavia.nnyc.helper.CalendarHelper
import com.haibin.calendarview.Calendar

class CalendarDialogMonthView(context: Context) : BaseCalendarMonthView(context) {

    override fun onDrawScheme(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int) {

    }

    override fun onDrawText(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        CalendarHelper.drawDayText(calendar?.day.toString(),mItemWidth,mTextBaseLine,x.toFloat(),y.toFloat(),chooseTextPaint(calendar?.isCurrentMonth,false,hasScheme,isSelected),canvas)
    }

    //月视图绘制选中事件
    override fun onDrawSelected(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean): Boolean {
        // The background covers the whole cell, from x, y across mItemWidth by mItemHeight.
        CalendarHelper.drawDayBackground(x.toFloat(),y.toFloat(),mItemWidth,mItemHeight,mSelectedPaint,canvas)
        return false
    }
}
