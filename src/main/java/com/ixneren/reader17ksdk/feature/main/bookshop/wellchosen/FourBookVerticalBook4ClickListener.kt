/*
 * Opens the detail page for the fourth book slot of the vertical four-book block through the
 * adapter.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class FourBookVerticalBook4ClickListener(private val holder: WellChosenAdapter.FourBookVerticalViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {

        // Does nothing when the slot holds no book. Tracking still runs.
        holder.binding.book4?.apply {
            holder.adapter.goToDetail(view, this)
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
