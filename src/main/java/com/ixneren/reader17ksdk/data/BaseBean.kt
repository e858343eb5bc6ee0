package com.ixneren.reader17ksdk.data

/**
 * Envelope of every server answer: code 0 means success, msg says why otherwise.
 */
data class BaseBean<T>(
    val code: Int?,
    val msg: String?,
    val data: T,
    val status: String?,
    val timestamp: Long?
)
