/*
 * Supplies the well-chosen list as a paged Flow and performs a device-based auto-login.
 * getWellChosen wraps WellChosenPagingSource in a Pager that pages three items at a time. login
 * assembles a LoginRequest from app settings, fixed codes and device identifiers, then posts it.
 * Any exception on that path becomes a null result instead of propagating.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.os.Build
import android.webkit.WebView
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.ixneren.reader17ksdk.IxneRenReaderApplication
import com.ixneren.reader17ksdk.api.BookService
import com.ixneren.reader17ksdk.data.BaseBean
import com.ixneren.reader17ksdk.data.LoginRequest
import com.ixneren.reader17ksdk.data.UserResponse
import com.ixneren.reader17ksdk.data.WellChosenData
import com.ixneren.reader17ksdk.utils.DeviceUtils
import com.ixneren.reader17ksdk.utils.GlobalConfig
import com.ixneren.reader17ksdk.utils.Utils
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class WellChosenRepository @Inject constructor(
    private val service: BookService
) {
    fun getWellChosen(partnerId: String, timestamp: String, type: String):
            Flow<PagingData<WellChosenData>> {
        // The Pager calls pagingSourceFactory whenever it needs a new source, for example after
        // invalidation or a refresh, so every new source gets the same partnerId, timestamp and
        // type.
        return Pager(
            config = PagingConfig(pageSize = Companion.NETWORK_PAGE_SIZE, enablePlaceholders = false),
            pagingSourceFactory = { WellChosenPagingSource(service, partnerId, timestamp, type) }
        ).flow
    }

    /**
     * Returns null on any exception, including failures while reading device identifiers, so
     * callers must treat null as a failed login.
     */
    suspend fun login(): BaseBean<UserResponse>? {
        return try {
            // Several fields are fixed code strings, and siteId and packageName both take
            // parentId.
            val loginRequest = LoginRequest(
                app = IxneRenReaderApplication.app,
                appver = "1.1",
                siteId = IxneRenReaderApplication.parentId,
                brand = "1",
                deviceId = Utils.getAndroidID(IxneRenReaderApplication.globalContext),
                deviceName = Build.DEVICE,
                deviceType = "1",
                factoryType = DeviceUtils.getHardwareFeature(),
                imei = DeviceUtils.getIMEI(IxneRenReaderApplication.globalContext),
                imsi = DeviceUtils.getIMSI(IxneRenReaderApplication.globalContext),
                model = "1",
                net = "1",
                os = "1",
                mac = DeviceUtils.getMacAddress(IxneRenReaderApplication.globalContext),
                packageName = IxneRenReaderApplication.parentId,
                platformVersion = Build.VERSION.RELEASE,
                pushModel = "2",
                subApp = IxneRenReaderApplication.subApp,
                ua = WebView(IxneRenReaderApplication.globalContext).settings.userAgentString
            )
            // The app id and timestamp go as separate arguments beside the request body and are
            // read fresh from GlobalConfig on each call.
            service.postLogin(GlobalConfig.getAppId(), GlobalConfig.getTimestamp(), loginRequest)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        /**
         * With PagingConfig's default initialLoadSize of three times pageSize, the first load asks
         * for 9 items and later loads ask for 3.
         */
        private const val NETWORK_PAGE_SIZE = 3
    }
}
