/*
 * Turns each XLog record into a two-line entry: the time, short level name and tag on the first
 * line, and the message on the second. The Flattener overload stamps the current time and passes
 * the record to the Flattener2 overload.
 */
package com.lanvavia.nnyc.log

import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.flattener.Flattener
import com.elvishew.xlog.flattener.Flattener2

import java.text.SimpleDateFormat

class MyLogFlattener : Flattener, Flattener2 {
        /**
         * Uses the default locale and time zone, with precision to the second.
         */
        private val simpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        override fun flatten(logLevel: Int, tag: String?, message: String?): CharSequence {
            return flatten(System.currentTimeMillis(), logLevel, tag, message)
        }

        override fun flatten(
            timeMillis: Long,
            logLevel: Int,
            tag: String?,
            message: String?
        ): CharSequence {
        // A null tag or message is printed as "null".
        return (simpleDateFormat.format(timeMillis)
                    + ' '.toString() + LogLevel.getShortLevelName(logLevel) + ' '.toString() + tag + " \n" + message)
        }
}
