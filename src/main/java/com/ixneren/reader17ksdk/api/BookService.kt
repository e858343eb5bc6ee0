/*
 * Declares the book server's endpoints for Retrofit, which turns each suspend function into an
 * HTTP request: the annotation gives the method and a path relative to the base URL, each @Query
 * argument becomes a query parameter and a @Body argument becomes the request body. These must be
 * called from a coroutine or another suspend function, and a non-2xx status comes back as the
 * HttpException that getErrorMsg maps to a message. Every result arrives wrapped in BaseBean,
 * whose payload type differs per call.
 */
package com.ixneren.reader17ksdk.api

import com.ixneren.reader17ksdk.data.AdConfig
import com.ixneren.reader17ksdk.data.BaseBean
import com.ixneren.reader17ksdk.data.BaseListData
import com.ixneren.reader17ksdk.data.BookDTO
import com.ixneren.reader17ksdk.data.BookDetailItem
import com.ixneren.reader17ksdk.data.BookShelfItem
import com.ixneren.reader17ksdk.data.Category
import com.ixneren.reader17ksdk.data.ChapterContent
import com.ixneren.reader17ksdk.data.DataBean
import com.ixneren.reader17ksdk.data.LoginRequest
import com.ixneren.reader17ksdk.data.Rank
import com.ixneren.reader17ksdk.data.SearchHistory
import com.ixneren.reader17ksdk.data.UserResponse
import com.ixneren.reader17ksdk.data.WellChosenData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The book server's API. Every call carries the app id and a timestamp.
 */
interface BookService {

    /**
     * Returns the text of one chapter, chosen by both bookId and chapterId.
     */
    @GET("book/chapter/content")
    suspend fun getChapterContent(
        @Query("appId") appId: String,
        @Query("timestamp") timestamp: String,
        @Query("bookId") bookId: String,
        @Query("chapterId") chapterId: String
    ): BaseBean<ChapterContent>

    /**
     * Lists a book's chapters; the payload is a DataBean rather than a plain list.
     */
    @GET("book/chapter/list")
    suspend fun getChapterList(
        @Query("appId") appId: String,
        @Query("timestamp") timestamp: String,
        @Query("bookId") bookId: String
    ): BaseBean<DataBean>

    /**
     * The item is serialised into the request body by the converter Retrofit was built with, and
     * the server answers with a BookShelfItem.
     */
    @POST("bookshelf/add")
    suspend fun postAddBookshelf(
        @Query("appId") appId: String,
        @Query("timestamp") timestamp: String,
        @Body item: BookShelfItem
    ): BaseBean<BookShelfItem>

    @GET("book/end/recommend")
    suspend fun getBookEndRecommendBooks(
        @Query("appId") appId: String,
        @Query("timestamp") timestamp: String,
        @Query("bookId") bookId: String,
        @Query("userId") userId: String
    ): BaseBean<List<BookDTO>>

    /**
     * Each entry of queryMap is added as one more query parameter beside the fixed ones, so
     * filters can vary without changing this signature.
     */
    @GET("category/books")
    suspend fun getCategoryLevelTwoBookList(
        @Query("appId") appId: String,
        @Query("categoryId") categoryId: String,
        @Query("timestamp") timestamp: String,
        @Query("page") page: Int,
        @QueryMap queryMap: Map<String, String>
    ): BaseBean<BaseListData<BookDTO>>

    @GET("category/list")
    suspend fun getCategoryList(
        @Query("appId") appId: String,
        @Query("timestamp") timestamp: String,
        @Query("type") type: String
    ): BaseBean<List<Category>>

    /**
     * The payload is nullable, so a response may carry no ad config and callers must handle null
     * data.
     */
    @GET("config/ad")
    suspend fun getAdConfig(
        @Query("appId") appId: String,
        @Query("timestamp") timestamp: String
    ): BaseBean<AdConfig?>

    @GET("rank/list")
    suspend fun getRankList(
        @Query("appId") appId: String,
        @Query("timestamp") timestamp: String,
        @Query("topLabelType") topLabelType: String
    ): BaseBean<List<Rank>>

    @GET("rank/books")
    suspend fun getRankBookList(
        @Query("appId") appId: String,
        @Query("timestamp") timestamp: String,
        @Query("page") page: Int,
        @Query("billboardId") billboardId: String
    ): BaseBean<BaseListData<BookDTO>>

    @GET("search/guess")
    suspend fun getGuessYouLikeListInSearch(
        @Query("appId") appId: String,
        @Query("timestamp") timestamp: String,
        @Query("userId") userId: String
    ): BaseBean<List<BookDTO>>

    @GET("search/associate")
    suspend fun getAssociAtiveListInSearch(
        @Query("appId") appId: String,
        @Query("timestamp") timestamp: String,
        @Query("searchName") searchName: String
    ): BaseBean<List<SearchHistory>>

    /**
     * Unlike the other paged lists the payload here is nullable, so a search may come back with no
     * list at all.
     */
    @GET("search/books")
    suspend fun searchBook(
        @Query("appId") appId: String,
        @Query("timestamp") timestamp: String,
        @Query("searchName") searchName: String,
        @Query("page") page: Int
    ): BaseBean<BaseListData<BookDTO>?>

    /**
     * The Kotlin parameter is named partnerId, but its value is still sent as the appId query
     * parameter.
     */
    @GET("book/detail")
    suspend fun getBookDetail(
        @Query("appId") partnerId: String,
        @Query("timestamp") timestamp: String,
        @Query("bookId") bookId: String,
        @Query("page") page: Int,
        @Query("userId") userId: String
    ): BaseBean<List<BookDetailItem>>

    /**
     * A POST with no body: the user, collection and flag all travel as query parameters, and the
     * answer is a Boolean.
     */
    @POST("bookshelf/delete")
    suspend fun postDelBookshelf(
        @Query("appId") appId: String,
        @Query("timestamp") timestamp: String,
        @Query("userId") userId: String,
        @Query("collectionId") collectionId: String,
        @Query("flag") flag: String
    ): BaseBean<Boolean>

    /**
     * Paged by pageNum, not page as in the other list calls.
     */
    @GET("bookshelf/list")
    suspend fun getUserBookshelf(
        @Query("appId") appId: String,
        @Query("timestamp") timestamp: String,
        @Query("userId") userId: String,
        @Query("categoryId") categoryId: String,
        @Query("pageNum") pageNum: Int
    ): BaseBean<BaseListData<BookShelfItem>>

    /**
     * As in getBookDetail, partnerId is sent under the appId query name.
     */
    @GET("home/modules")
    suspend fun getWellChosen(
        @Query("appId") partnerId: String,
        @Query("timestamp") timestamp: String,
        @Query("type") type: String,
        @Query("page") page: Int
    ): BaseBean<List<WellChosenData>>

    /**
     * The login request goes as the body; the server answers with the user.
     */
    @POST("user/login")
    suspend fun postLogin(
        @Query("appId") appId: String,
        @Query("timestamp") timestamp: String,
        @Body req: LoginRequest
    ): BaseBean<UserResponse>
}
