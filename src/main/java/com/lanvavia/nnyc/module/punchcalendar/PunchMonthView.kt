/*
 * Draws each day cell of the punch month calendar. Today gets a stroked outline in the app colour.
 * Each cell's day number uses a paint chosen from the current-month, today, scheme and selected
 * flags. A check mark is drawn at the cell bottom when the day's first scheme object is a
 * StudyDataDailyBrief with status 1.
 */
package com.lanvavia.nnyc.module.punchcalendar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getColorValue
import com.lanvavia.nnyc.common.extension.getDimenValue
import com.lanvavia.nnyc.data.remote.StudyDataDailyBrief
import com.lanvavia.nnyc.helper.CalendarHelper
import com.lanvavia.nnyc.widget.BaseCalendarMonthView
import com.haibin.calendarview.Calendar

/**
 * @description  每个月的日历 View
 */
class PunchMonthView(context: Context?) : BaseCalendarMonthView(context) {
    private var todayPaint = Paint()
    private var checkInBitmap: Bitmap? = null

    init {
        todayPaint.color = getColorValue(R.color.app_main_color)
        todayPaint.style = Paint.Style.STROKE
        todayPaint.strokeWidth = getDimenValue(R.dimen.dp_2)
        // Decoded once per view and reused on every draw; drawCheckIn skips drawing if this is
        // null.
        checkInBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_check_mark)
    }

    /**
     * 日期text 背景
     */
    override fun onDrawText(canvas: Canvas?, calendar: Calendar?,
                            x: Int, y: Int, hasScheme: Boolean,
                            isSelected: Boolean) {
        calendar?.let {
            //是否是当天
            if (calendar.isCurrentDay) {
                CalendarHelper.drawDayBackground(x.toFloat(), y.toFloat(), mItemWidth, mItemHeight, todayPaint, canvas)
            }
        }

        CalendarHelper.drawDayText(calendar?.day.toString(), mItemWidth,
                mTextBaseLine, x.toFloat(), y.toFloat(),
                chooseTextPaint(calendar?.isCurrentMonth, calendar?.isCurrentDay, hasScheme, isSelected), canvas)

        // Only the first scheme of the day is inspected, and a missing scheme gives a null status.
        val studyDataDailyBrief = calendar?.schemes?.firstOrNull()?.obj as StudyDataDailyBrief?
        drawCheckIn(canvas, studyDataDailyBrief?.status, calculateRect(x, y), checkInBitmap)
    }

    override fun onDrawSelected(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean): Boolean {
        CalendarHelper.drawDayBackground(x.toFloat(), y.toFloat(), mItemWidth, mItemHeight, mSelectedPaint, canvas)
        return false
    }

    override fun onDrawScheme(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int) {
        CalendarHelper.drawDayBackground(x.toFloat(), y.toFloat(), mItemWidth, mItemHeight, mSchemePaint, canvas)
    }

    /**
     * Builds a square 2*dp_8 wide, centred horizontally and resting on the cell bottom. For
     * example, with left 100, width 60 and dp_8 at 16px: centerX is 130, so the rect spans 114 to
     * 146 horizontally and from top+height-32 to top+height vertically.
     */
    private fun calculateRect(left:Int, top:Int):Rect {
        val rect = Rect()
        val centerX = left + mItemWidth / 2
        rect.left = centerX - getDimenValue(R.dimen.dp_8).toInt()
        rect.top = top + mItemHeight - getDimenValue(R.dimen.dp_8).toInt() * 2
        rect.right = centerX + getDimenValue(R.dimen.dp_8).toInt()
        rect.bottom = top + mItemHeight
        return rect
    }

    private fun drawCheckIn(canvas: Canvas?, status: Int?, rect: Rect, bitmap: Bitmap?) {
        // A null or non-1 status draws nothing.
        if (bitmap != null && status == 1) {
            canvas?.drawBitmap(bitmap, null, rect, mSchemePaint)
        }
    }
}
