package com.ixneren.reader17ksdk.utils.voice

/** A phone call came in or was taken: voice reading pauses. */
class PauseVoiceReaderEvent
