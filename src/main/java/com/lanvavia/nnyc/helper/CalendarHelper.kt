/*
 * Draws day labels and circular backgrounds centred in calendar-view cells. It also turns daily
 * study summaries into the calendar library's Calendar objects, keyed by their string form. Each
 * summary's timestamp goes through DateHelper.secondToDate, and the year, 1-based month and day
 * are copied over. The summary itself is attached as a scheme payload, so looking up a day's key
 * finds its data.
 */
package com.lanvavia.nnyc.helper

import android.graphics.Canvas
import android.graphics.Paint

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.common.extension.getDimenValue
import com.lanvavia.nnyc.data.remote.StudyDataDailyBrief
import com.haibin.calendarview.Calendar

object CalendarHelper {

    fun drawDayText(
        date: String?,
        itemWidth: Int,
        textBaseLine: Float,
        left: Float,
        top: Float,
        paint: Paint,
        canvas: Canvas?
    ) {
        if (date == null) {
            return
        }
        val point = calculateDrawTextPoint(left, top, itemWidth, textBaseLine)
        canvas?.drawText(
            date,
            point[0],
            point[1],
            paint
        )
    }

    /**
     * itemWidth / 2 is integer division: a width of 75 gives 37, so a left of 10 yields x = 47.
     */
    private fun calculateDrawTextPoint(
        left: Float,
        top: Float,
        itemWidth: Int,
        textBaseLine: Float
    ) = floatArrayOf(left + itemWidth / 2, top + textBaseLine)

    /**
     * The radius comes from the dp_18 dimension and does not depend on cell size; the centre uses
     * the same integer halving.
     */
    fun drawDayBackground(
        left: Float,
        top: Float,
        itemWidth: Int,
        itemHeight: Int,
        paint: Paint,
        canvas: Canvas?
    ) {
        canvas?.drawCircle(
            left + itemWidth / 2,
            top + itemHeight / 2,
            getDimenValue(R.dimen.dp_18),
            paint
        )
    }

    /**
     * A null data or timestamp is passed straight to DateHelper.secondToDate; only year, month and
     * day of its result are kept.
     */
    private fun covertStudyDataDailyToCalendarScheme(data: StudyDataDailyBrief?): Calendar {
        val systemCalendar = DateHelper.secondToDate(data?.timestamp)
        val thirdPartyCalendar = Calendar()
        systemCalendarToThirdPartyCalendar(systemCalendar, thirdPartyCalendar)
        val scheme = Calendar.Scheme()
        scheme.obj = data
        thirdPartyCalendar.addScheme(scheme)
        return thirdPartyCalendar
    }

    /**
     * A null list gives an empty map. Summaries whose calendars produce equal toString keys
     * overwrite one another, so the last one wins.
     */
    fun covertStudyDataDailyListToCalendarMap(dataList: List<StudyDataDailyBrief>?): HashMap<String, Calendar> {
        val map = HashMap<String, Calendar>()
        dataList?.forEach{ studyDataDaily ->
            if (studyDataDaily != null) {
                val calendar = covertStudyDataDailyToCalendarScheme(studyDataDaily)
                map[calendar.toString()] = calendar
            }
        }
        return map
    }

    /**
     * java.util.Calendar months count from 0, so January (0) becomes 1; the target's other fields
     * are left untouched.
     */
    fun systemCalendarToThirdPartyCalendar(systemCalendar: java.util.Calendar, calendar: Calendar) {
        calendar.year = systemCalendar.get(java.util.Calendar.YEAR)
        calendar.month = systemCalendar.get(java.util.Calendar.MONTH) + 1
        calendar.day = systemCalendar.get(java.util.Calendar.DAY_OF_MONTH)
    }
}
