package com.ixneren.reader17ksdk.data

/**
 * What the device tells the server when it logs in.
 */
data class LoginRequest(
    val app: String,
    val appver: String,
    val siteId: String,
    val brand: String,
    val deviceId: String?,
    val deviceName: String?,
    val deviceType: String,
    val factoryType: String?,
    val imei: String?,
    val imsi: String?,
    val model: String,
    val net: String,
    val os: String,
    val mac: String?,
    val packageName: String,
    val platformVersion: String?,
    val pushModel: String,
    val subApp: String,
    val ua: String?
)
