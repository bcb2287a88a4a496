/*
 * Turns chart values into whole-number text by truncating toward zero, e.g. 87.9 becomes "87".
 */
package com.lanvavia.nnyc.module.studyreport

import com.github.mikephil.charting.data.RadarEntry
import com.github.mikephil.charting.formatter.ValueFormatter

internal class RadarLabelFormatter : ValueFormatter() {

    override fun getFormattedValue(value: Float): String? {
        return value.toInt().toString()
    }

    override fun getRadarLabel(entry: RadarEntry?): String? {
        // A null entry yields the text "null".
        return entry?.y?.toInt().toString()
    }


}
