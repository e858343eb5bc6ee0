package com.ixneren.reader17ksdk.di

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.android.components.FragmentComponent

/**
 * Installed in the fragment component; no fragment-scoped binding is needed yet.
 */
@InstallIn(FragmentComponent::class)
@Module
interface AssistedInjectModule
