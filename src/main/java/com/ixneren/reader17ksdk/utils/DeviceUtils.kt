/*
 * Reads device identifiers from the telephony and Wi-Fi services, plus the build's manufacturer
 * and hardware names. Each identifier getter catches any exception and returns null instead.
 */
package com.ixneren.reader17ksdk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager

/**
 * Device facts sent at login; each is null where the platform does not give it to this app.
 */
object DeviceUtils {
    /**
     * Manufacturer and hardware are joined by one space. This is never null.
     */
    fun getHardwareFeature(): String = "${Build.MANUFACTURER} ${Build.HARDWARE}"

    /**
     * SuppressLint only silences lint; at run time the phone-state permission is still needed.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMEI(context: Context): String? = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
    } catch (e: Exception) {
        // A missing permission throws here and ends as null.
        null
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getIMSI(context: Context): String? = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).subscriberId
    } catch (e: Exception) {
        null
    }

    /**
     * The Wi-Fi service is taken from the application context. connectionInfo may be null, and
     * then so is the result.
     */
    @SuppressLint("HardwareIds")
    fun getMacAddress(context: Context): String? = try {
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).connectionInfo?.macAddress
    } catch (e: Exception) {
        null
    }
}
