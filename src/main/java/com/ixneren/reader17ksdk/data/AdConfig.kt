package com.ixneren.reader17ksdk.data

/**
 * Ad settings from the server; read holds the reader's dialog ad timing in seconds.
 */
data class AdConfig(val read: Read?)
