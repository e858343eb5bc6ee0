package com.ixneren.reader17ksdk.data

import android.content.Context

/**
 * The preference store the DI graph hands out; nothing reads it yet.
 */
class SpUtil private constructor(context: Context) {
    val preferences = context.getSharedPreferences("reader_sp", Context.MODE_PRIVATE)

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = SpUtil(context.applicationContext)
    }
}
