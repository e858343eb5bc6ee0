package com.ixneren.reader17ksdk.feature.base

/**
 * The server answered with a non-zero code; msg is its reason.
 */
class ApiCodeException(val code: Int?, val msg: String?) : Exception("$code: $msg")
