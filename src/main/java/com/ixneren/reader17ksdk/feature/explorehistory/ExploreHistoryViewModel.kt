package com.ixneren.reader17ksdk.feature.explorehistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ExploreHistoryViewModel @Inject constructor(private val exploreHistoryDao: ExploreHistoryDao) :
    ViewModel() {

    /**
     * The books whose detail page the user opened, the latest first.
     */
    fun getExploreHistory(userId: String): LiveData<List<ExploreHistory>> =
        exploreHistoryDao.findByUserId(userId)
}
