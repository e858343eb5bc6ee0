/*
 * Turns a ComponentActivity into a function that returns its ViewModelStore, read anew from the
 * activity on every invoke call.
 */
package com.ixneren.reader17ksdk.feature.reader

import androidx.activity.ComponentActivity

/**
 * ViewModelStore适配器：将Activity的viewModelStore作为() -> ViewModelStore暴露给委托使用。
 */
class ReadActivityViewStore(private val activity: ComponentActivity) : () -> androidx.lifecycle.ViewModelStore {
    override fun invoke(): androidx.lifecycle.ViewModelStore = activity.viewModelStore
}
