/*
 * Contract through which the reader asks for page-turn, screen and dialog ads, each handed back
 * via an OnAdViewReceiver, and ties an action to a dialog's positive click.
 */
package com.ixneren.reader17ksdk.callbacks

import android.app.Dialog
import android.view.View
import com.ixneren.reader.lib.reader.callbacks.OnAdViewReceiver

interface AdProvider {
    //获取翻页广告
    fun getReaderPageAd(receiver: OnAdViewReceiver?)
    //更新阅读器屏幕上的广告容器
    fun getReaderScreenAd(adViewContainer: View, receiver: OnAdViewReceiver?, dialog: Dialog)
    //dialog的广告
    fun getReaderDialogAd(adViewContainer: View, receiver: OnAdViewReceiver?, dialog: Dialog?)
    //监听dialog的dialogposition事件
    fun onAdDialogPositiveClick(dialog: Dialog?, block: () -> Unit)
}
