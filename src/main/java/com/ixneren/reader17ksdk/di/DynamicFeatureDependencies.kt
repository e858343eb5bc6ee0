package com.ixneren.reader17ksdk.di

import com.ixneren.reader17ksdk.api.BookService
import com.ixneren.reader17ksdk.data.AppDatabase
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * What code outside Hilt's entry points (e.g. a feature module) gets from the app graph.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface DynamicFeatureDependencies {
    fun bookService(): BookService
    fun appDatabase(): AppDatabase
}
