/*
 * Opens the detail page for the first book slot of the vertical four-book block through the
 * adapter.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class FourBookVerticalBook1ClickListener(private val holder: WellChosenAdapter.FourBookVerticalViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {

        // Does nothing when the slot holds no book. Tracking still runs.
        holder.binding.book1?.apply {
            holder.adapter.goToDetail(view, this)
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
