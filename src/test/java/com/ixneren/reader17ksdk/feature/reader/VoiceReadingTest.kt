package com.ixneren.reader17ksdk.feature.reader

import android.app.AlarmManager
import android.content.Context
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.telephony.TelephonyManager
import android.view.View
import com.ixneren.reader.lib.reader.config.IReadConfig
import com.ixneren.reader.lib.reader.config.TangYuanSharedPrefUtils
import com.ixneren.reader17ksdk.R
import com.ixneren.reader17ksdk.feature.main.Home
import com.mirivel.wowo.reader.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration

/** The reader reads the book aloud, following the pages; a call pauses it, the timer stops it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class VoiceReadingTest {

    @Test
    fun voiceReadsOnThroughThePagesPausesOnACallAndStopsWhenTheTimerFires() {
        val controller = openBook("1001", "1001001")
        val reader = controller.get()
        val view = reader.readerView
        val prefs = TangYuanSharedPrefUtils.getInstance()
        val panel = reader.findViewById<View>(R.id.reader_voice_reader_container)
        reader.tapPage(MIDDLE)
        reader.findViewById<View>(R.id.tv_voice).performClick()
        TestSupport.idleUntil("the speech engine") { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(IReadConfig.ANIM_NONE, prefs.getReaderPagerAnim(0))

        // paragraph by paragraph from the shown page; the page turns with the paragraph that starts on the next
        assertTrue(tts.lastSpokenText.startsWith("青石镇坐落在大荒的最东边"))
        assertTrue(reader.currentReadParagraph!!.lines.all { view.currentPageText.contains(it.str) })
        stepUntil("the paragraph on page 2") {
            tts.lastSpokenText.startsWith("那天夜里").also { if (!it) assertEquals("1/2", reader.pageNo()) }
        }
        assertEquals("2/2", reader.pageNo())
        assertEquals(6, tts.spokenTextList.size)
        // after the chapter's last paragraph the next chapter opens and is read from its start
        stepUntil("the next chapter read aloud") { tts.spokenTextList.size > 6 }
        assertEquals("第二章 星落之夜", view.currentChapter.chapterName)
        assertEquals(view.currentChapter.paragraphs[0].text, tts.lastSpokenText)

        // a ringing phone pauses the reading and shows the voice panel
        val phone = reader.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086")
        TestSupport.settle()
        assertTrue(tts.isStopped)
        assertEquals(View.VISIBLE, panel.visibility)
        val spoken = tts.spokenTextList.size
        TestSupport.settle()
        assertEquals(spoken, tts.spokenTextList.size)

        // a timer picked on the panel is set when the panel closes and reading goes on where it paused
        reader.findViewById<View>(R.id.rb_reader_timer_15).performClick()
        reader.tapPage(MIDDLE, 0)
        assertEquals(View.GONE, panel.visibility)
        assertEquals(spoken + 1, tts.spokenTextList.size)
        assertEquals(tts.spokenTextList[spoken - 1], tts.lastSpokenText)
        val alarms = shadowOf(reader.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val alarm = alarms.nextScheduledAlarm!!
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() in 14 * 60_000L..15 * 60_000L)

        // when it fires, reading stops and the page animation comes back
        alarm.operation!!.send()
        stepUntil("the reading to stop") { !reader.isReadModeOn }
        assertEquals("第二章 星落之夜", view.currentChapter.chapterName)
        assertTrue(tts.isStopped)
        assertEquals(IReadConfig.ANIM_SIMULATION, prefs.getReaderPagerAnim(0))
        val stopped = tts.spokenTextList.size
        TestSupport.settle(1000)
        assertEquals(stopped, tts.spokenTextList.size)
        controller.pause().stop().destroy()
    }

    @Test
    fun listeningFromTheDetailPageReadsTheOpenedPageAloud() {
        Home.open()
        val detail = Home.detail(1001, "星河剑尊").window.decorView
        Home.tap(detail, "听书")
        val controller = TestSupport.launch<ReadActivity>(TestSupport.nextStartedActivity("the reader"))
        val reader = controller.get()
        TestSupport.idleUntil("the speech engine") { ShadowTextToSpeech.getLastTextToSpeechInstance() != null }
        val engine = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(engine).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertTrue(shadowOf(engine).lastSpokenText.startsWith("青石镇坐落在大荒的最东边"))
        assertTrue(reader.currentReadParagraph!!.lines.all { reader.readerView.currentPageText.contains(it.str) })
        controller.pause().stop().destroy()

        // 开始阅读 opens the reader silent
        Home.tap(detail, "开始阅读")
        val silent = TestSupport.launch<ReadActivity>(TestSupport.nextStartedActivity("the reader")).get()
        TestSupport.idleUntil("the first page") { silent.readerView.currentPageText.isNotEmpty() }
        TestSupport.settle()
        assertFalse(silent.isReadModeOn)
        assertTrue(engine === ShadowTextToSpeech.getLastTextToSpeechInstance())
    }

    /** Runs the main looper one task at a time (its clock moving on only when nothing is due) until check holds. */
    private fun stepUntil(what: String, check: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            if (looper.isIdle) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(10))
                Thread.sleep(10)
            } else {
                looper.runOneTask()
            }
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        }
    }
}
