/*
 * Opens the details of the book bound as book3 in a rank group row when it is tapped, then records
 * the click with the Sensors Data auto-track helper.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.View
import com.ixneren.reader17ksdk.data.WellChosenData
import com.ixneren.reader17ksdk.databinding.LayoutRankGroupItemBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * RankGroup中Book点击
 */
internal class RankGroupBookClickListener7(
    private val binding: LayoutRankGroupItemBinding,
    private val holder: WellChosenAdapter.RankGroupViewHolder,
    private val item: WellChosenData
) : View.OnClickListener {
    override fun onClick(v: View) {
        // If the binding holds no book3, navigation is skipped, but the click is still tracked
        // below.
        binding.book3?.let {
            holder.adapter.goToDetail(v, it)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
