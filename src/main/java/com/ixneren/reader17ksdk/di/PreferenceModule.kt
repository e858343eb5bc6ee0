/*
 * Gives Hilt's singleton component one SpUtil, made by SpUtil.getInstance from the application
 * context, so every injection point receives the same instance.
 */
package com.ixneren.reader17ksdk.di

import android.content.Context
import com.ixneren.reader17ksdk.data.SpUtil
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@InstallIn(SingletonComponent::class)
@Module
class PreferenceModule {

    @Singleton
    @Provides
    fun provideSpUtil(@ApplicationContext context: Context): SpUtil {
        return SpUtil.getInstance(context)
    }
}
