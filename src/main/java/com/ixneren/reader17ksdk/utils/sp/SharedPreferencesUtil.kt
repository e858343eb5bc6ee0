/*
 * One preferences file holds the module's settings, reached through a single shared instance. That
 * instance is tied to the application's global context.
 */
package com.ixneren.reader17ksdk.utils.sp

import android.content.Context
import android.content.SharedPreferences
import com.ixneren.reader17ksdk.IxneRenReaderApplication

/**
 * The module's own settings (shelf mode, user id), in one preferences file of the application that
 * install set.
 */
class SharedPreferencesUtil private constructor(val context: Context) {
    /**
     * The file is private to the app.
     */
    private val sp: SharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getInt(key: String, def: Int): Int = sp.getInt(key, def)

    /**
     * apply writes to disk in the background, but later reads see the new value at once.
     */
    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    /**
     * A stored null falls back to def, so callers never get null.
     */
    fun getString(key: String, def: String): String = sp.getString(key, def) ?: def

    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()

    companion object {
        private const val FILE_NAME = "reader_sdk"
        private var instance: SharedPreferencesUtil? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): SharedPreferencesUtil {
            val context = IxneRenReaderApplication.globalContext
            // If the global context has been replaced since the last call, a new instance is built
            // on it and kept.
            return instance?.takeIf { it.context === context }
                ?: SharedPreferencesUtil(context).also { instance = it }
        }
    }
}
