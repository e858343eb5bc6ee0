package com.ixneren.reader17ksdk.feature.main

/**
 * Asks MainTabFragment to show tab [index]; for the 排行 tab (2), billboardId and topLabelType name
 * the rank list to select.
 */
class ChangeTabEvent(val index: Int) {
    var billboardId: String? = null
    var topLabelType: String? = null
}
