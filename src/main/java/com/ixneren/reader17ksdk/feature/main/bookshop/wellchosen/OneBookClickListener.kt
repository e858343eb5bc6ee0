/*
 * Opens the detail page for the single book of a one-book block, using the item captured when the
 * listener was made.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.View
import com.ixneren.reader17ksdk.data.WellChosenData
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class OneBookClickListener(private val holder: WellChosenAdapter.OneBookViewHolder,
                           private val item: WellChosenData) : View.OnClickListener {

    override fun onClick(view: View) {

        // Takes the first entry, so item.items must not be empty.
        holder.adapter.goToDetail(view, item.items[0])

        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
