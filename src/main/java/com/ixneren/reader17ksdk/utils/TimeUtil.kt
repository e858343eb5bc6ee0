package com.ixneren.reader17ksdk.utils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object TimeUtil {
    /**
     * A duration in milliseconds written with pattern, e.g. 3_723_000 with "HH:mm:ss" gives "01:02:03"
     * (hours wrap after 24).
     */
    fun timeFormat(millis: Long, pattern: String): String {
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(millis)
    }
}
