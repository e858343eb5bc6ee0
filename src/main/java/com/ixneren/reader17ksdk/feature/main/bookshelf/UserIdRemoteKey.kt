package com.ixneren.reader17ksdk.feature.main.bookshelf

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The next shelf page to fetch for a user; -1 once the last page has been fetched.
 */
@Entity(tableName = "user_remote_key")
data class UserIdRemoteKey(
    @PrimaryKey val userId: String,
    val nextPageKey: Int
)
