package com.mirivel.wowo.reader

import android.graphics.Bitmap
import android.graphics.Canvas
import com.mirivel.wowo.reader.page.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Starts the app as Android would, for a person to look at (README: "Start the app"; not part of the
 * test run): the content server stand-in runs on this machine (TestApp points the app at it), App is
 * created from the manifest, the launcher activity is launched, and the texts on its screen are
 * printed; the window is also written as a PNG, which shows the screen where Robolectric's native
 * graphics draws (-Drobolectric.graphicsMode=NATIVE).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        println("content server stand-in: ${TestApp.server.baseUrl()}")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.settle(1000)
        TestSupport.layout(activity)
        println("${activity.javaClass.simpleName} shows:")
        TestSupport.texts(activity.window.decorView).forEach { println("  $it") }
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target/start/${activity.javaClass.simpleName}.png")
        png.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("window: ${png.absolutePath}")
    }
}
