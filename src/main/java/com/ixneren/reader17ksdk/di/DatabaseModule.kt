/*
 * Gives Hilt's singleton component one AppDatabase and the DAOs taken from it. Only the database
 * provider is scoped @Singleton. Each DAO provider is called at injection time and asks that one
 * shared database for its DAO, so all DAOs share the same database. The module also provides a
 * WellChosenFragment built with "home".
 */
package com.ixneren.reader17ksdk.di

import android.content.Context
import com.ixneren.reader17ksdk.data.AppDatabase
import com.ixneren.reader17ksdk.data.SearchHistoryDao
import com.ixneren.reader17ksdk.data.UserDao
import com.ixneren.reader17ksdk.feature.explorehistory.ExploreHistoryDao
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfDao
import com.ixneren.reader17ksdk.feature.main.bookshelf.UserIdRemoteKeyDao
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.WellChosenFragment
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@InstallIn(SingletonComponent::class)
@Module
class DatabaseModule {

    @Provides
    @Singleton
    fun provideAppDatabase(@ApplicationContext context: Context): AppDatabase {
        return AppDatabase.getInstance(context)
    }

    @Provides
    fun provideBookshelfDao(appDatabase: AppDatabase): BookshelfDao {
        return appDatabase.bookshelfDao()
    }

    /**
     * This provider is unscoped, so each injection point receives a new WellChosenFragment
     * constructed with "home".
     */
    @Provides
    fun provideWellChosenFragment(appDatabase: AppDatabase): WellChosenFragment {
        return WellChosenFragment("home")
    }


    @Provides
    fun provideUserDao(appDatabase: AppDatabase): UserDao {
        return appDatabase.userDao()
    }

    @Provides
    fun provideExploreHistoryDao(appDatabase: AppDatabase): ExploreHistoryDao {
        return appDatabase.exploreHistoryDao()
    }

    @Provides
    fun provideUserIdRemoteKeyDao(appDatabase: AppDatabase): UserIdRemoteKeyDao {
        return appDatabase.userIdRemoteKeyDao()
    }

    @Provides
    fun provideSearchHistoryDao(appDatabase: AppDatabase): SearchHistoryDao {
        return appDatabase.searchHistoryDao()
    }

}
