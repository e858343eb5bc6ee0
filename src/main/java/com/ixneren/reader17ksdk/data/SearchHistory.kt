package com.ixneren.reader17ksdk.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A searched word; the server's associative words come in the same shape.
 */
@Entity(tableName = "search_history")
data class SearchHistory(@PrimaryKey val value: String)
