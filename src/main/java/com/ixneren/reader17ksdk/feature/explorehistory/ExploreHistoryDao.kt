/*
 * Room access to explore_history: find one book's row, update or insert it, and watch one user's
 * rows as LiveData.
 */
package com.ixneren.reader17ksdk.feature.explorehistory

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ExploreHistoryDao {
    /**
     * Returns null when that book has no row.
     */
    @Query("select * from explore_history where bookId = :bookId limit 1")
    suspend fun findById(bookId: String): ExploreHistory?

    @Update
    suspend fun update(history: ExploreHistory)

    /**
     * REPLACE overwrites the row that has the same bookId, so reopening a book keeps a single row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(history: ExploreHistory)

    /**
     * The latest opened first.
     */
    @Query("select * from explore_history where userId = :userId order by openTime desc")
    fun findByUserId(userId: String): LiveData<List<ExploreHistory>>
}
