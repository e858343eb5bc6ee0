/*
 * On retry, makes the list visible, restarts the adapter's paging load, then reports the click to
 * analytics.
 */
package com.ixneren.reader17ksdk.feature.main.ranks.rank.rankbooklist

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

internal class RetryClickListener(
    private val owner: LoadStateListener
) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.fragment.binding.recyclerView.visibility = View.VISIBLE
        owner.fragment.adapter.refresh()

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
