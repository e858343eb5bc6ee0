/*
 * Pages the eight-book block to its next set of eight items when tapped, keeping the page offset
 * in the view holder's start so each click moves on from the previous one. The holder's binding
 * supplies both the item list and the eight book slots.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class EightBookChangeClickListener(private val holder: WellChosenAdapter.EightBookChangeViewHolder) : View.OnClickListener {
    override fun onClick(view: View) {

        val itemData = holder.binding.data
        if (itemData != null) {

            // The offset is advanced before the range check. With 20 items it goes 0 → 8 → 16;
            // then 16 + 8 = 24 exceeds 20, so it wraps back to 0.
            holder.start += 8
            if (holder.start + 8 > itemData.items.size) {
                holder.start = 0
            }

            // With fewer than eight items the offset is reset but no slots are rebound, so the
            // shown books stay as they were.
            if (itemData.items.size >= 8) {
                holder.binding.apply {
                    book1 = itemData.items[holder.start]
                    book2 = itemData.items[holder.start + 1]
                    book3 = itemData.items[holder.start + 2]
                    book4 = itemData.items[holder.start + 3]
                    book5 = itemData.items[holder.start + 4]
                    book6 = itemData.items[holder.start + 5]
                    book7 = itemData.items[holder.start + 6]
                    book8 = itemData.items[holder.start + 7]
                    // Applies the new book values to the views right away instead of waiting for
                    // the next frame.
                    executePendingBindings()
                }
            }
        }

        // Reported on every click, even when the binding has no data.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
