package com.ixneren.reader17ksdk.feature.reader

import com.ixneren.reader.lib.reader.config.IReadConfig
import com.ixneren.reader.lib.reader.config.TangYuanSharedPrefUtils
import com.ixneren.reader17ksdk.utils.voice.VoiceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Starts voice reading (BottomMenuBar's voice entry): keeps the page animation's radio id under
 * AUTO_VOICE_LAST_CHECK_RADIO_ID for exitVoiceRead to give back, turns page animation off, puts the reader
 * into voice mode and starts VoiceManager with VoiceCallbackImpl. Does nothing while voice reading is on or
 * starting.
 */
suspend fun initVoiceManagerTask(activity: ReadActivity, lastAnimCheckID: Int) = withContext(Dispatchers.Main) {
    if (activity.isLaunchingVoice || activity.isReadModeOn) return@withContext
    activity.isLaunchingVoice = true
    val prefs = TangYuanSharedPrefUtils.getInstance()
    prefs.putInt("AUTO_VOICE_LAST_CHECK_RADIO_ID", lastAnimCheckID)
    prefs.saveReaderPagerAnim(IReadConfig.ANIM_NONE)
    prefs.isReadModeOn = true
    activity.isReadModeOn = true
    VoiceManager.getInstance(activity).init(VoiceCallbackImpl(activity))
}
