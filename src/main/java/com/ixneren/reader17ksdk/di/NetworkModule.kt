/*
 * Hilt singleton module that builds the one Retrofit BookService the app graph injects, with Gson
 * turning JSON into the data classes and 15-second connect and read limits.
 */
package com.ixneren.reader17ksdk.di

import com.ixneren.reader17ksdk.api.BookService
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

@InstallIn(SingletonComponent::class)
@Module
class NetworkModule {

    /**
     * The server's address is a setting: the system property reader.api.url, or this machine's
     * port 8080.
     */
    @Singleton
    @Provides
    fun provideBookService(): BookService = Retrofit.Builder()
        .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8080/"))
        .client(OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(BookService::class.java)

    /**
     * Retrofit rejects a base URL whose path does not end in "/", so a value set through this
     * property needs the trailing slash, as the default has.
     */
    companion object {
        const val BASE_URL_PROPERTY = "reader.api.url"
    }
}
