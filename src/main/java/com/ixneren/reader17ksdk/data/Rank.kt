package com.ixneren.reader17ksdk.data

/**
 * A rank list of the 排行 tab; topLabelType is the channel it belongs to.
 */
data class Rank(
    val billboardId: Long,
    val name: String?,
    val topLabelType: Int?
)
