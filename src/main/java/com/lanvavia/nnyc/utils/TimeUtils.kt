package com.lanvavia.nnyc.utils

/**
 * Server times of the older screens are Unix seconds; [toMillis] turns them into milliseconds for
 * Date, e.g. 1545000000 becomes 1545000000000.
 */
object TimeUtils {

    @JvmStatic
    fun toMillis(seconds: Long): Long = seconds * 1000L
}
