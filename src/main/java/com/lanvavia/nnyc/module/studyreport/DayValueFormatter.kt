package com.lanvavia.nnyc.module.studyreport

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * X-axis labels of the report's line chart: the dates handed in through [setDateFormatter], in
 * order, label the points x = 1, 2, 3 …; other positions have no label.
 */
internal class DayValueFormatter : ValueFormatter() {

    private val dates = mutableListOf<Long>()
    private val format = SimpleDateFormat("MM.dd", Locale.getDefault())

    /**
     * Adds the next point's date, in seconds.
     */
    fun setDateFormatter(date: Long) {
        dates.add(date)
    }

    override fun getFormattedValue(value: Float): String? {
        val index = value.toInt() - 1
        if (index < 0 || index >= dates.size) {
            return ""
        }
        return format.format(Date(dates[index] * 1000))
    }
}
