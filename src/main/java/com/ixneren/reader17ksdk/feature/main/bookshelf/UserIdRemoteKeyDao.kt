/*
 * Room access to each user's next shelf page key: store, read, delete.
 */
package com.ixneren.reader17ksdk.feature.main.bookshelf

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserIdRemoteKeyDao {
    /**
     * userId is the primary key, so REPLACE overwrites that user's earlier key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(key: UserIdRemoteKey)

    @Query("select * from user_remote_key where userId = :userId")
    suspend fun remoteKeyByUserId(userId: String): UserIdRemoteKey?

    @Query("delete from user_remote_key where userId = :userId")
    suspend fun deleteByUserId(userId: String)
}
