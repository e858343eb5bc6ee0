package com.ixneren.reader17ksdk.utils.voice

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.ixneren.reader17ksdk.feature.reader.ReadActivity
import org.greenrobot.eventbus.EventBus

/**
 * Pauses voice reading in the reader when a call rings or is taken.
 */
class CustomPhoneStateListener(private val activity: ReadActivity) : PhoneStateListener() {
    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        if (state != TelephonyManager.CALL_STATE_IDLE) {
            activity.runOnUiThread { EventBus.getDefault().post(PauseVoiceReaderEvent()) }
        }
    }
}
