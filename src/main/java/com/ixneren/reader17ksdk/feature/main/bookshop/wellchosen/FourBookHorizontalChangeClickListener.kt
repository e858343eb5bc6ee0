/*
 * Pages the horizontal four-book block through its items four at a time, storing the page offset
 * in the holder's start and rebinding the four book slots from the holder's data.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class FourBookHorizontalChangeClickListener(private val holder: WellChosenAdapter.FourBookHorizontalViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {

        holder.binding.data?.apply {

            // Example with 10 items: the offset goes 0 → 4; then 4 + 4 = 8, and 8 + 4 = 12 exceeds
            // 10, so it wraps to 0.
            holder.start += 4
            if (holder.start + 4 > items.size) {
                holder.start = 0
            }

            // With fewer than four items, nothing is rebound.
            if (items.size >= 4) {
                holder.binding.apply {
                    book1 = items[holder.start]
                    book2 = items[holder.start + 1]
                    book3 = items[holder.start + 2]
                    book4 = items[holder.start + 3]
                    executePendingBindings()
                }
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
