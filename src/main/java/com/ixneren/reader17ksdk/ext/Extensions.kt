package com.ixneren.reader17ksdk.ext

import android.os.Handler
import android.os.Looper
import com.ixneren.reader17ksdk.IxneRenReaderApplication
import com.ixneren.reader17ksdk.utils.LogUtils
import com.ixneren.reader17ksdk.utils.ToastUtil
import kotlinx.coroutines.CoroutineExceptionHandler

fun Any.toast(msg: String) {
    // Toasts must be shown on the main looper, so calls from other threads are posted there.
    if (Looper.myLooper() != Looper.getMainLooper()) {
        Handler(Looper.getMainLooper()).post {
            ToastUtil.showToast(msg)
        }
    } else {
        ToastUtil.showToast(msg)
    }
}

fun Any.logi(msg: String) {
    LogUtils.i(msg)
}

fun Any.loge(msg: String) {
    LogUtils.e(msg)
}

fun Any.loge(e: Exception) {
    LogUtils.e(e)
}

fun Any.exceptionHandler(owner: Any): CoroutineExceptionHandler {
    return IxneRenReaderApplication.exceptionHandler
}

/**
 * Returns a new list: a copy of the whole list when it has at most targetSize items, otherwise
 * targetSize distinct picks, e.g. 2 from [a, b, c] (fewer when the list holds fewer distinct items).
 */
fun <T> List<T>.randomList(targetSize: Int = 1): List<T> {
    val list = mutableListOf<T>()
    if (this.size <= targetSize) {
        list.addAll(this)
    } else {
        val picks = minOf(targetSize, this.distinct().size)
        while (list.size < picks) {
            val pick = this.random()
            if (!list.contains(pick)) {
                list.add(pick)
            }
        }
    }
    return list
}
