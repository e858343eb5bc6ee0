package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.View
import com.ixneren.reader17ksdk.data.WellChosenData
import com.ixneren.reader17ksdk.databinding.ItemRankEightBookBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class EightBookRankSelectFirstClickListener(private val binding: ItemRankEightBookBinding,
                                            private val holder: WellChosenAdapter.EightBookRankViewHolder,
                                            private val item: WellChosenData) : View.OnClickListener {

    override fun onClick(view: View) {
        // Marks the first ranking as current, and checkIndex 0 keeps the holder in step with the
        // shown tab.
        holder.binding.rank1Checked = true
        holder.checkIndex = 0
        val itemData = item.items[0]
        // A null inner list counts as empty. Each slot is filled only if its book exists, so slots
        // past size keep the earlier ranking's books. For example, size 5 leaves book6 to book8
        // unchanged.
        val size = itemData.items?.size ?: 0
        if (size > 0) {
            binding.book1 = itemData.items?.get(0)
        }
        if (size > 1) {
            binding.book2 = itemData.items?.get(1)
        }
        if (size > 2) {
            binding.book3 = itemData.items?.get(2)
        }
        if (size > 3) {
            binding.book4 = itemData.items?.get(3)
        }
        if (size > 4) {
            binding.book5 = itemData.items?.get(4)
        }
        if (size > 5) {
            binding.book6 = itemData.items?.get(5)
        }
        if (size > 6) {
            binding.book7 = itemData.items?.get(6)
        }
        if (size > 7) {
            binding.book8 = itemData.items?.get(7)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
