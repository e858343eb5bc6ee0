package com.ixneren.reader17ksdk

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.Consts
import com.ixneren.reader.lib.reader.callbacks.OnAdViewCallBack
import com.ixneren.reader.lib.reader.callbacks.OnAdViewReceiver
import com.ixneren.reader.lib.reader.config.TangYuanSharedPrefUtils
import com.ixneren.reader.lib.reader.core.ReaderClient
import com.ixneren.reader17ksdk.callbacks.AdProvider
import com.ixneren.reader17ksdk.callbacks.OnReadCallBack
import com.ixneren.reader17ksdk.feature.base.ApiCodeException
import com.ixneren.reader17ksdk.utils.LogUtils
import com.ixneren.reader17ksdk.utils.StatisManger
import com.ixneren.reader17ksdk.utils.ToastUtil
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import kotlinx.coroutines.CoroutineExceptionHandler
import retrofit2.HttpException
import java.io.IOException

/**
 * The reader module's entry: the host app calls install once from its Application.onCreate, and
 * the module keeps what it was given here.
 */
class IxneRenReaderApplication {
    companion object {
        /** The analytics server; a setting, empty (nothing sent) unless given. */
        const val ANALYTICS_URL_PROPERTY = "reader.analytics.url"

        /** ARouter's module name for this module's routes (kapt option AROUTER_MODULE_NAME). */
        private const val ROUTE_MODULE = "reader"

        lateinit var globalContext: Context
        lateinit var adProvider: AdProvider
        lateinit var appId: String
        lateinit var appSecret: String
        lateinit var app: String
        lateinit var subApp: String

        /** The host app's package: it identifies the site at login. */
        lateinit var parentId: String
        var isDebug = false
        var onReadCallBack: OnReadCallBack? = null
        var readCallBackPeriod = 0

        val exceptionHandler = CoroutineExceptionHandler { _, throwable -> handleException(throwable) }

        fun install(context: Application, appId: String, appSecret: String, app: String, subApp: String, adProvider: AdProvider) {
            globalContext = context
            this.appId = appId
            this.appSecret = appSecret
            this.app = app
            this.subApp = subApp
            this.adProvider = adProvider
            parentId = context.packageName
            isDebug = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
            TangYuanSharedPrefUtils.init(context)
            // the engine's page ads come from the host's ad provider
            ReaderClient.getInstance().callBackContainer.onAdViewCallBack = object : OnAdViewCallBack {
                override fun get(receiver: OnAdViewReceiver) = adProvider.getReaderPageAd(receiver)

                override fun adClick(adView: View) = StatisManger.track(StatisManger.ad_click, emptyMap())
            }
            registerRoutes(context)
            ARouter.init(context)
            SensorsDataAPI.startWithConfigOptions(context, SAConfigOptions(System.getProperty(ANALYTICS_URL_PROPERTY, "")))
        }

        fun setOnReadCallBack(callBack: OnReadCallBack, period: Int) {
            onReadCallBack = callBack
            readCallBackPeriod = period
        }

        /**
         * ARouter finds the route tables by scanning the APK's dex files, which only a build plugin
         * or a real device can do; the module hands it the names of its generated tables through
         * ARouter's own route cache instead, before init reads it.
         */
        private fun registerRoutes(context: Context) {
            val tables = mutableSetOf<String>()
            for (module in listOf("arouterapi", ROUTE_MODULE)) {
                for (kind in listOf(Consts.SUFFIX_ROOT, Consts.SUFFIX_INTERCEPTORS, Consts.SUFFIX_PROVIDERS)) {
                    val name = Consts.ROUTE_ROOT_PAKCAGE + Consts.DOT + Consts.SDK_NAME + Consts.SEPARATOR + kind + Consts.SEPARATOR + module
                    try {
                        Class.forName(name)
                        tables.add(name)
                    } catch (e: ClassNotFoundException) {
                        // a module without interceptors or providers has no such table
                    }
                }
            }
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            context.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                .putStringSet(Consts.AROUTER_SP_KEY_MAP, tables)
                .putString(Consts.LAST_VERSION_NAME, info.versionName)
                .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                .commit()
        }

        /**
         * A user-facing message for a failed request.
         */
        fun getErrorMsg(e: Throwable): String = when (e) {
            is ApiCodeException -> e.msg ?: "请求失败"
            is HttpException -> "服务器异常(${e.code()})"
            is IOException -> "网络连接失败，请检查网络"
            else -> e.message ?: "未知错误"
        }

        fun handleException(t: Throwable) {
            LogUtils.e(t)
            ToastUtil.toast(getErrorMsg(t))
        }
    }
}
