package com.lanvavia.nnyc.log

import com.lanvavia.nnyc.app.RequestDateProvider
import com.elvishew.xlog.printer.file.naming.FileNameGenerator

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class MyDateFileNameGenerator : FileNameGenerator{
    var mLocalDateFormat = object : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd", Locale.US)
        }
    }

    /**
     * Names the file by day as "yyyy-MM-dd.txt" in the default time zone. The day comes from
     * RequestDateProvider.getRequestServerTimeMillis(), not the timestamp argument. "log.txt" is used
     * only if the ThreadLocal gives null.
     */
    override fun generateFileName(logLevel: Int, timestamp: Long): String {
        val dateFormat = mLocalDateFormat.get()
        dateFormat?.apply {
            timeZone = TimeZone.getDefault()
            return dateFormat.format(Date(RequestDateProvider.getRequestServerTimeMillis())) + ".txt"
        }
        return "log.txt"
    }

    /**
     * Returning true makes XLog ask for the name again, so a new file starts when the day changes.
     */
    override fun isFileNameChangeable(): Boolean {
        return true
    }

}
