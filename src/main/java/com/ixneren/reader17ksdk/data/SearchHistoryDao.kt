package com.ixneren.reader17ksdk.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SearchHistoryDao {
    /**
     * A word searched again replaces its old row, so it moves to the end of findAll.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(history: SearchHistory)

    @Delete
    suspend fun delete(history: SearchHistory)

    @Query("delete from search_history")
    suspend fun deleteAll()

    /**
     * Oldest first.
     */
    @Query("select * from search_history order by rowid")
    suspend fun findAll(): List<SearchHistory>
}
