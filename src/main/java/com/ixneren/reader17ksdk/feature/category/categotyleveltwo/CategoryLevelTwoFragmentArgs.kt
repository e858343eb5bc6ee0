/*
 * Reads the category page's navigation arguments back out of a Bundle.
 */
package com.ixneren.reader17ksdk.feature.category.categotyleveltwo

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The category page's arguments, put as Strings under "categoryId" and "categoryName".
 */
data class CategoryLevelTwoFragmentArgs(val categoryId: String, val categoryName: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CategoryLevelTwoFragmentArgs {
            bundle.classLoader = CategoryLevelTwoFragmentArgs::class.java.classLoader
            // A missing categoryId throws IllegalArgumentException with the message above; a
            // missing categoryName stays null.
            return CategoryLevelTwoFragmentArgs(
                requireNotNull(bundle.getString("categoryId")) { "Argument \"categoryId\" is missing" },
                bundle.getString("categoryName")
            )
        }
    }
}
