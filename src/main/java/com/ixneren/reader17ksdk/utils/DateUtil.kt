package com.ixneren.reader17ksdk.utils

import java.util.Calendar

object DateUtil {
    /** Whether the time (epoch milliseconds) falls on today's date in the device's time zone. */
    fun isToday(time: Long): Boolean {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = time }
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
    }
}
