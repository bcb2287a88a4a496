/*
 * Wraps a string in a SpannableStringBuilder with a bold span over its full length.
 */
package com.lanvavia.nnyc.helper

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

fun overStrikingString(stringToOverStriking: String): SpannableStringBuilder {
    val spanStr = SpannableStringBuilder(stringToOverStriking)
    // Inclusive flags make text inserted at either edge bold too.
    spanStr.setSpan(
        StyleSpan(Typeface.BOLD),
        0,
        stringToOverStriking.length,
        Spannable.SPAN_INCLUSIVE_INCLUSIVE
    )
    return spanStr
}
