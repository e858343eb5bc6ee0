package com.ixneren.reader17ksdk.feature.main

import android.os.Bundle
import androidx.navigation.NavArgs
import com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen.WellChosenActionType

/**
 * The home page's argument: the action under "action", absent for a plain start.
 */
data class MainTabFragmentArgs(val action: WellChosenActionType? = null) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MainTabFragmentArgs {
            bundle.classLoader = MainTabFragmentArgs::class.java.classLoader
            return MainTabFragmentArgs(bundle.getSerializable("action") as WellChosenActionType?)
        }
    }
}
