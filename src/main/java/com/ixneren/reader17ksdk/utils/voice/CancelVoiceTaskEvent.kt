package com.ixneren.reader17ksdk.utils.voice

/** The voice reading timer ran out: reading stops. */
class CancelVoiceTaskEvent
