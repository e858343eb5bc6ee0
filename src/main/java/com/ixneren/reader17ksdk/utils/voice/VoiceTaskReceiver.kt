package com.ixneren.reader17ksdk.utils.voice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import org.greenrobot.eventbus.EventBus

/**
 * The target of the voice reading timer's alarm (ReadActivity sets it).
 */
class VoiceTaskReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        EventBus.getDefault().post(CancelVoiceTaskEvent())
    }
}
