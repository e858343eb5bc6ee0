package com.ixneren.reader17ksdk.feature.main.bookshelf

import androidx.paging.LoadType
import com.ixneren.reader17ksdk.data.BaseListData
import com.ixneren.reader17ksdk.data.BookShelfItem

/**
 * Stores one fetched page of the shelf: a refresh first drops the user's stored rows (the merged
 * books keep what was stored for them), then the books and the next page to fetch, -1 after the
 * last page. Runs inside the mediator's transaction.
 */
internal suspend fun loadSecondStage(
    mediator: PageKeyedRemoteMediator,
    loadType: LoadType,
    data: BaseListData<BookShelfItem>?,
    books: List<BookshelfLocal>
) {
    if (loadType == LoadType.REFRESH) {
        mediator.postDao.deleteByUserId(mediator.userId)
        mediator.remoteKeyDao.deleteByUserId(mediator.userId)
    }
    mediator.postDao.insertAll(books)
    val nextPageKey = if (data != null && data.hasMore && data.count > 0) data.offset / data.count + 1 else -1
    mediator.remoteKeyDao.insert(UserIdRemoteKey(mediator.userId, nextPageKey))
}
