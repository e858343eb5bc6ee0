/*
 * Switches the eight-book rank block to its second tab. It clears the first-tab flag, stores 1 in
 * the holder's checkIndex and passes the second entry's books to showBooks on the binding.
 */
package com.ixneren.reader17ksdk.feature.main.bookshop.wellchosen

import android.view.View
import com.ixneren.reader17ksdk.data.WellChosenData
import com.ixneren.reader17ksdk.databinding.ItemRankEightBookBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class EightBookRankSelectSecondClickListener(private val binding: ItemRankEightBookBinding,
                                             private val holder: WellChosenAdapter.EightBookRankViewHolder,
                                             private val item: WellChosenData) : View.OnClickListener {

    override fun onClick(view: View) {
        // Unlike the first-tab listener, this writes to the binding passed in rather than
        // holder.binding.
        binding.rank1Checked = false
        holder.checkIndex = 1
        // Needs at least two entries in item.items, or this throws an index error.
        val itemData = item.items[1]
        binding.showBooks(itemData.items)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
