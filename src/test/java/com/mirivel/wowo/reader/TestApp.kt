package com.mirivel.wowo.reader

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.InitException
import com.alibaba.android.arouter.launcher.ARouter
import com.ixneren.reader17ksdk.data.AppDatabase
import com.ixneren.reader17ksdk.di.NetworkModule
import com.ixneren.reader17ksdk.utils.ActivityStackManager
import com.ixneren.stub.server.ContentServer
import org.greenrobot.eventbus.EventBus

/**
 * Robolectric runs this instead of App (it looks for Test + the manifest's application class):
 * every test is a fresh device, so what outlives an Application in static state (ARouter, the
 * activity stack, the event bus, the database) is reset first, and the app is pointed at the
 * content server stand-in. Then the real App starts.
 */
class TestApp : App() {
    override fun onCreate() {
        System.setProperty(NetworkModule.BASE_URL_PROPERTY, server.baseUrl())
        try {
            ARouter.getInstance().destroy()
        } catch (notInitialised: InitException) {
        }
        LogisticsCenter.suspend()
        ActivityStackManager.getInstance().stack.clear()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }

    companion object {
        /** One stand-in server for the whole test run; each test logs in as a new user. */
        val server: ContentServer by lazy { ContentServer.start(0) }
    }
}
