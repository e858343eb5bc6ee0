/*
 * Fetches the ad configuration and stores two reader ad intervals in shared preferences, each
 * multiplied by 1000.
 */
package com.ixneren.reader17ksdk.data

import com.ixneren.reader.lib.reader.config.TangYuanSharedPrefUtils
import com.ixneren.reader17ksdk.api.BookService
import com.ixneren.reader17ksdk.feature.base.ApiCodeException
import com.ixneren.reader17ksdk.utils.GlobalConfig
import javax.inject.Inject

class GlobalRepository @Inject constructor(private val service: BookService) {
    /**
     * 获取广告配置
     */
    suspend fun getAdConfig() {
        val adConfig = service.getAdConfig(
            GlobalConfig.getAppId(),
            GlobalConfig.getTimestamp()
        )
        // A null or nonzero code is thrown as an ApiCodeException, so no interval is stored.
        if (adConfig.code == null || adConfig.code != 0) {
            throw ApiCodeException(
                adConfig.code ?: -1,
                adConfig.msg.toString()
            )
        }
        // A missing value becomes -1, which selects the default below.
        val firstShowTime = adConfig.data?.read?.initialDelay ?: -1
        val period = adConfig.data?.read?.period ?: -1
        // For example, an initialDelay of 120 stores 120000. A missing or negative value stores 5
        // minutes (300000), and the period falls back to 30 minutes.
        TangYuanSharedPrefUtils.getInstance().putLong("readerFirstDialogAdInterval", if (firstShowTime < 0) 5 * 60 * 1000L else firstShowTime * 1000L)
        TangYuanSharedPrefUtils.getInstance().putLong("readerDialogAdInterval", if (period < 0) 30 * 60 * 1000L else period * 1000L)
    }
}
