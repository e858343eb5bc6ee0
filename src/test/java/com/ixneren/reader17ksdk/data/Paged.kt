package com.ixneren.reader17ksdk.data

import androidx.paging.AsyncPagingDataDiffer
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.mirivel.wowo.reader.TestSupport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * A paged list as a screen's adapter holds it: the flow's pages go into a differ on the main thread
 * while the loads run in the background.
 */
class Paged<T : Any>(flow: Flow<PagingData<T>>) {
    private val differ = AsyncPagingDataDiffer(object : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem
        override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    }, object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) {}
        override fun onRemoved(position: Int, count: Int) {}
        override fun onMoved(fromPosition: Int, toPosition: Int) {}
        override fun onChanged(position: Int, count: Int, payload: Any?) {}
    }, Dispatchers.Main, Dispatchers.IO)
    private var states: CombinedLoadStates? = null
    private val scope = CoroutineScope(Dispatchers.Main)

    init {
        differ.addLoadStateListener { states = it }
        scope.launch { flow.collectLatest { differ.submitData(it) } }
    }

    val items: List<T> get() = differ.snapshot().items

    fun refresh() = differ.refresh()

    /** Scrolls to the end as a user would, until no page is left; a failed load is thrown. */
    fun all(): List<T> {
        TestSupport.idleUntil("the list's last page") {
            val s = states
            (s?.refresh as? LoadState.Error)?.let { throw it.error }
            (s?.append as? LoadState.Error)?.let { throw it.error }
            if (differ.itemCount > 0) differ.getItem(differ.itemCount - 1)
            s != null && s.refresh is LoadState.NotLoading && s.append.endOfPaginationReached
        }
        return items
    }

    fun close() = scope.cancel()
}
