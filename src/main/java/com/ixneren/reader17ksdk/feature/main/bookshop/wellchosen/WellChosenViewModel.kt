/*
 * Exposes the paged well-chosen list and an auto-login to the UI. getWellChosen caches the
 * repository flow in viewModelScope. login reuses a positive user id stored in SharedPreferences,
 * and otherwise calls the repository. It publishes the response through user and writes the
 * resulting id back, or 0.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.ixneren.reader17ksdk.data.BaseBean
import com.ixneren.reader17ksdk.data.UserResponse
import com.ixneren.reader17ksdk.data.WellChosenData
import com.ixneren.reader17ksdk.utils.StatisManger
import com.ixneren.reader17ksdk.utils.USERID
import com.ixneren.reader17ksdk.utils.sp.SharedPreferencesUtil
import kotlinx.coroutines.flow.Flow
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class WellChosenViewModel @Inject constructor(private val repository: WellChosenRepository) : ViewModel() {
    private var currentPartnerId: String? = null
    private var currentWellChosenResult : Flow<PagingData<WellChosenData>>? = null
    /**
     * Each call builds a new Pager flow. cachedIn keeps its loaded pages for new collectors until
     * viewModelScope is cancelled.
     */
    fun getWellChosen(partnerId: String, timestamp: String , type: String):Flow<PagingData<WellChosenData>>{
        currentPartnerId = partnerId
        val result = repository.getWellChosen(partnerId, timestamp, type).cachedIn(viewModelScope)
        currentWellChosenResult = result
        return result
    }

    private val _user = MutableLiveData<BaseBean<UserResponse>>()
    val user: LiveData<BaseBean<UserResponse>>
        get() = _user

    /**
     * A stored "42" returns 42 with no network call. The default "0" triggers a login. A
     * non-numeric stored value makes parseInt throw.
     */
    suspend fun login():Int{
        val userid = SharedPreferencesUtil.getInstance().getString(USERID, "0")
        if(Integer.parseInt(userid)>0) return Integer.parseInt(userid)
        StatisManger.track("login", mapOf("login" to "auto"))//登录中
        // LiveData.setValue must run on the main thread. A null repository result, meaning a
        // failed login, leaves user holding null.
        _user.value = repository.login()
        val loginID = _user.value?.data?.userId
        if (loginID?:0>0)StatisManger.track("LoginSuccess",mapOf("loginMethod" to "auto"))
        // On failure 0 is stored, so the next call tries the login again rather than reusing a bad
        // id.
        SharedPreferencesUtil.getInstance().putString(USERID, (loginID?:0).toString())
        return loginID?:0
    }
}
