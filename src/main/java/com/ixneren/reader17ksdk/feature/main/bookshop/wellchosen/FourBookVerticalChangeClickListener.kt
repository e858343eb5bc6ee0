/*
 * Pages the vertical four-book block to its next four items on each tap, keeping the offset in the
 * holder's start. The Book1 to Book4 listeners then open whatever books these slots hold.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class FourBookVerticalChangeClickListener(private val holder: WellChosenAdapter.FourBookVerticalViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {

        val itemData = holder.binding.data
        if (itemData != null) {

            // Advance and then wrap: with 9 items, the offset goes 0 → 4; then 4 + 4 = 8, and 8 +
            // 4 = 12 exceeds 9, so it returns to 0.
            holder.start += 4
            if (holder.start + 4 > itemData.items.size) {
                holder.start = 0
            }

            // Below four items the offset still resets, but the slots keep their old books.
            if (itemData.items.size >= 4) {
                holder.binding.apply {
                    book1 = itemData.items[holder.start]
                    book2 = itemData.items[holder.start + 1]
                    book3 = itemData.items[holder.start + 2]
                    book4 = itemData.items[holder.start + 3]
                    executePendingBindings()
                }
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
