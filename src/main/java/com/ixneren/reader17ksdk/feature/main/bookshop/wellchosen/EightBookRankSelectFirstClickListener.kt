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
        // A null inner list counts as empty. Slots past its size are emptied, so none keeps the
        // earlier ranking's books. For example, size 5 leaves book6 to book8 empty.
        binding.book1 = itemData.items?.getOrNull(0)
        binding.book2 = itemData.items?.getOrNull(1)
        binding.book3 = itemData.items?.getOrNull(2)
        binding.book4 = itemData.items?.getOrNull(3)
        binding.book5 = itemData.items?.getOrNull(4)
        binding.book6 = itemData.items?.getOrNull(5)
        binding.book7 = itemData.items?.getOrNull(6)
        binding.book8 = itemData.items?.getOrNull(7)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
