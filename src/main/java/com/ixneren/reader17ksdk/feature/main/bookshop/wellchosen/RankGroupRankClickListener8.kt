/*
 * Opens the rank list named by a book record's billboard id and top label type when a rank group
 * entry is tapped, then records the click for analytics.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.View
import com.ixneren.reader17ksdk.data.BookDTO
import com.ixneren.reader17ksdk.data.WellChosenData
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * RankGroup中Rank点击
 */
internal class RankGroupRankClickListener8(
    private val dto: BookDTO,
    private val holder: WellChosenAdapter.RankGroupViewHolder,
    private val item: WellChosenData
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Both values are turned into strings with toString before the call, so goToRank receives
        // text whatever the field types are.
        holder.adapter.goToRank(v, dto.targetBillboardId.toString(), dto.topLabelType.toString())
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
