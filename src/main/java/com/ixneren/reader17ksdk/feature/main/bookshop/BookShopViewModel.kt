package com.ixneren.reader17ksdk.feature.main.bookshop

import androidx.lifecycle.ViewModel
import com.ixneren.reader17ksdk.data.GlobalRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class BookShopViewModel @Inject constructor(private val repository: GlobalRepository) : ViewModel() {
    /**
     * Fetches the ad config; the repository keeps its reader dialog-ad intervals.
     */
    suspend fun getAdConfig() = repository.getAdConfig()
}
