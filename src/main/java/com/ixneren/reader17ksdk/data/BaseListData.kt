/*
 * Generic paged list: items with count, offset, total and hasMore.
 */
package com.ixneren.reader17ksdk.data

data class BaseListData<T>(
    val count: Int,
    val hasMore: Boolean,
    val items: List<T>,
    val offset: Int,
    val total: Int
)
