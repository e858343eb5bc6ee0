/*
 * Defines the app's Room database file reader.db with the bookshelf, remote key, search history
 * and explore history tables, and hands out one lazily built instance whose DAOs the rest of the
 * code calls.
 */
package com.ixneren.reader17ksdk.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ixneren.reader17ksdk.feature.explorehistory.ExploreHistory
import com.ixneren.reader17ksdk.feature.explorehistory.ExploreHistoryDao
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfDao
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfLocal
import com.ixneren.reader17ksdk.feature.main.bookshelf.UserIdRemoteKey
import com.ixneren.reader17ksdk.feature.main.bookshelf.UserIdRemoteKeyDao

/**
 * The builder adds no migrations, so changing an entity means raising version and supplying a
 * migration, or Room fails when it opens the file.
 */
@Database(
    entities = [BookshelfLocal::class, UserIdRemoteKey::class, SearchHistory::class, ExploreHistory::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun bookshelfDao(): BookshelfDao
    abstract fun userDao(): UserDao
    abstract fun exploreHistoryDao(): ExploreHistoryDao
    abstract fun userIdRemoteKeyDao(): UserIdRemoteKeyDao
    abstract fun searchHistoryDao(): SearchHistoryDao

    companion object {
        private const val DATABASE_NAME = "reader.db"

        @Volatile
        private var instance: AppDatabase? = null

        /**
         * The unlocked read is cheap once built; the second check inside synchronized stops two
         * threads that both saw null from building two databases. The application context keeps
         * the singleton from holding an activity.
         */
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, DATABASE_NAME)
                    .build().also { instance = it }
            }
    }
}
