/*
 * Reads the ANDROID_ID from secure settings as a nullable string.
 */
package com.ixneren.reader17ksdk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object Utils {
    @SuppressLint("HardwareIds")
    fun getAndroidID(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
