/*
 * Sends a tap on the eight-book block to the adapter's rank navigation, using the billboard id and
 * label type of the block's item.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.View
import com.ixneren.reader17ksdk.data.WellChosenData
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class EightBookClickListener(private val holder: WellChosenAdapter.EightBookViewHolder,
                             private val item: WellChosenData) : View.OnClickListener {

    override fun onClick(view: View) {
        // String templates turn both values into text, so a null becomes the text "null".
        holder.adapter.goToRank(view, "${item.targetBillboardId}", "${item.topLabelType}")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
