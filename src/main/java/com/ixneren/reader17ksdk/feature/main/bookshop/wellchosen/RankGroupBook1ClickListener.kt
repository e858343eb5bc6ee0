/*
 * Opens the detail page for the first book slot of a rank group, reading the book from the binding
 * given to the constructor and navigating through the holder's adapter.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.View
import com.ixneren.reader17ksdk.data.WellChosenData
import com.ixneren.reader17ksdk.databinding.LayoutRankGroupItemBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class RankGroupBook1ClickListener(private val binding: LayoutRankGroupItemBinding,
                                  private val holder: WellChosenAdapter.RankGroupViewHolder,
                                  private val item: WellChosenData) : View.OnClickListener {

    override fun onClick(view: View) {
        // No navigation when book1 is null, but the click is still tracked.
        binding.book1?.apply {
            holder.adapter.goToDetail(view, this)
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
