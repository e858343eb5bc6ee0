/*
 * Wraps a ComponentActivity so its default ViewModel factory can be passed where a
 * factory-returning function is expected.
 */
package com.ixneren.reader17ksdk.feature.reader

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * 默认ViewModel工厂适配器：将Activity的默认工厂作为() -> Factory暴露给委托。
 */
class ReadActivityDefaultFactory(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
