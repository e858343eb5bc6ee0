package com.ixneren.reader17ksdk.api

import androidx.paging.LoadState
import com.ixneren.reader17ksdk.IxneRenReaderApplication

/**
 * What a list shows the user when a page fails to load.
 */
object PagingAdapterLoadStateHandler {
    fun handleLoadStateError(error: LoadState.Error) {
        IxneRenReaderApplication.handleException(error.error)
    }
}
