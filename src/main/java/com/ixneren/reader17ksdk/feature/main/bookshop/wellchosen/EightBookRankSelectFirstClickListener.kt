/*
 * Switches the eight-book rank block to its first tab. It records the chosen tab in the holder's
 * checkIndex and shows that tab's books through the binding.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.View
import com.ixneren.reader17ksdk.data.WellChosenData
import com.ixneren.reader17ksdk.databinding.ItemRankEightBookBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class EightBookRankSelectFirstClickListener(private val binding: ItemRankEightBookBinding,
                                            private val holder: WellChosenAdapter.EightBookRankViewHolder,
                                            private val item: WellChosenData) : View.OnClickListener {

    override fun onClick(view: View) {
        // The flag is set on the holder's binding, while the books are passed to the binding given
        // to the constructor.
        holder.binding.rank1Checked = true
        // 0 marks the first tab. The second-tab listener writes 1 here.
        holder.checkIndex = 0
        // Needs at least one entry in item.items, or this throws an index error.
        val itemData = item.items[0]
        binding.showBooks(itemData.items)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
