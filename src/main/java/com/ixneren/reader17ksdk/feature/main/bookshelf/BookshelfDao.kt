/*
 * Gives Room access to the bookself table, where each row belongs to a userId. Both inserts
 * replace a row on a key conflict. Room invalidates the PagingSource from findBookByUserId when
 * the table changes, so writes through this DAO refresh a paged shelf.
 */
package com.ixneren.reader17ksdk.feature.main.bookshelf

import androidx.lifecycle.LiveData
import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface BookshelfDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(book: BookshelfLocal): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(books: List<BookshelfLocal>)

    @Delete
    suspend fun delete(book: BookshelfLocal): Int

    /**
     * Removes only this user's rows, while deleteAll and clearAll empty the table for every user.
     */
    @Query("DELETE FROM bookself WHERE userId = :userId")
    suspend fun deleteByUserId(userId: String)

    @Query("delete from bookself")
    suspend fun deleteAll(): Int

    @Update
    suspend fun update(book: BookshelfLocal): Int


    @Query("select * from bookself where userId =:userId")
    fun findBookByUserId(userId:String): PagingSource<Int, BookshelfLocal>

    @Query("select * from bookself where userId= :userId")
    fun findBookByUserIdList(userId:String): LiveData<List<BookshelfLocal>>

    /**
     * This is not a suspend call, so Room refuses it on the main thread unless the database allows
     * main-thread queries. It returns null when no row matches.
     */
    @Query("select * from bookself where bookId =:bookId And userId=:userId limit 1")
    fun findById(bookId: Long, userId:String): BookshelfLocal?

    @Query("delete from bookself")
    suspend fun clearAll()

    @Delete
    suspend fun deleteSome(books: List<BookshelfLocal>)

}
