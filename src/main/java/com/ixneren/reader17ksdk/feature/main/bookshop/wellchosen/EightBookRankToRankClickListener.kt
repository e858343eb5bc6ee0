/*
 * Opens the full ranking for whichever tab of the eight-book rank block is showing, passing that
 * tab's billboard id and label type to the adapter.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.View
import com.ixneren.reader17ksdk.data.WellChosenData
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class EightBookRankToRankClickListener(private val holder: WellChosenAdapter.EightBookRankViewHolder,
                                       private val item: WellChosenData) : View.OnClickListener {

    override fun onClick(view: View) {
        holder.binding.apply {
            // The tab is read from the checked state of tvRank2, not from the holder's checkIndex.
            // Unchecked means the first entry.
            val index = if (tvRank2.isChecked) 1 else 0
            holder.adapter.goToRank(view, "${item.items[index].targetBillboardId}", "${item.items[index].topLabelType}")
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
