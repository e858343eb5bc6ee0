package com.ixneren.reader17ksdk.feature.explorehistory

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A book whose detail page was opened; openTime is when it was last opened.
 */
@Entity(tableName = "explore_history")
data class ExploreHistory(
    @PrimaryKey val bookId: Long,
    val chapterIndex: Int,
    val userId: Int,
    val bookName: String?,
    val coverImageUrl: String?,
    val progress: Int,
    var openTime: Long
)
