package com.ixneren.reader17ksdk.utils

import com.ixneren.reader17ksdk.IxneRenReaderApplication
import com.ixneren.reader17ksdk.utils.sp.SharedPreferencesUtil

/**
 * The values every request carries: the app id given at install, the current time and the user id
 * that login stored ("0" before the first login).
 */
object GlobalConfig {
    fun getAppId(): String = IxneRenReaderApplication.appId

    fun getTimestamp(): String = System.currentTimeMillis().toString()

    fun getUserId(): String = SharedPreferencesUtil.getInstance().getString(USERID, "0")
}
