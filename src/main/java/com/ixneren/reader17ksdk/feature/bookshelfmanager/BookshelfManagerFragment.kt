/*
 * Observes the user's shelf from the view model into a private ListAdapter that keeps the marked
 * bookIds in its own set, while the layout's click variables call selectAll or delete. delete
 * takes the marked books still in the list and runs the view model's server-then-local delete in
 * lifecycleScope. On success it unmarks those ids and posts a refresh event; otherwise it shows a
 * toast.
 */
package com.ixneren.reader17ksdk.feature.bookshelfmanager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixneren.reader17ksdk.databinding.FragmentBookshelfManagerBinding
import com.ixneren.reader17ksdk.databinding.ItemBookshelfManagerBinding
import com.ixneren.reader17ksdk.ext.exceptionHandler
import com.ixneren.reader17ksdk.feature.base.BaseFragment
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookShelfRefreshEvent
import com.ixneren.reader17ksdk.feature.main.bookshelf.BookshelfLocal
import com.ixneren.reader17ksdk.feature.main.bookshelf.DiffCallback
import com.ixneren.reader17ksdk.utils.GlobalConfig
import com.ixneren.reader17ksdk.utils.ToastUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The user's shelf with a check mark on each book: a tap toggles a book, 全选 / 取消全选 mark all or
 * none, 删除 deletes the marked books on the server and in the local shelf, 完成 goes back.
 */
@AndroidEntryPoint(BaseFragment::class)
class BookshelfManagerFragment : Hilt_BookshelfManagerFragment() {
    private lateinit var binding: FragmentBookshelfManagerBinding
    private val viewModel by viewModels<BookshelfManagerViewModel>()
    /**
     * Created with the fragment, so the marked set outlives a rebuilt view for as long as the
     * fragment lives.
     */
    private val adapter = ManagerAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentBookshelfManagerBinding.inflate(inflater, container, false)
        binding.recyclerView.adapter = adapter
        // Closes the whole hosting activity rather than popping the fragment.
        binding.clickClose = View.OnClickListener { requireActivity().finish() }
        binding.click = View.OnClickListener { adapter.selectAll(true) }
        binding.clickCancel = View.OnClickListener { adapter.selectAll(false) }
        binding.clickClear = View.OnClickListener { delete() }
        // Observed with viewLifecycleOwner, so a rebuilt view does not leave an older observer
        // submitting lists.
        viewModel.getUserBookshelf(GlobalConfig.getUserId()).observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }
        return binding.root
    }

    private fun delete() {
        // Filtering currentList drops marked ids that are no longer on the shelf; when nothing is
        // marked no request is made.
        val books = adapter.currentList.filter { it.bookId in adapter.selected }
        if (books.isEmpty()) return
        // Exceptions thrown in the block go to exceptionHandler(this), not to the else branch,
        // which covers only a server answer other than true.
        lifecycleScope.launch(exceptionHandler(this)) {
            if (viewModel.delBookshelf(books)) {
                // Only the deleted ids are unmarked; marks on books still listed stay.
                adapter.selected.removeAll(books.map { it.bookId })
                // The shelf tab reloads from the server, which no longer has these books.
                EventBus.getDefault().post(BookShelfRefreshEvent())
            } else {
                ToastUtil.showSystemToast("删除失败")
            }
        }
    }

    private class ManagerAdapter : ListAdapter<BookshelfLocal, ManagerAdapter.ViewHolder>(DiffCallback()) {
        /** bookIds of the marked books */
        val selected = mutableSetOf<Long>()

        /**
         * Rebuilds the set from scratch: true marks every listed book and false marks none. Every
         * row is rebound because any check mark may change.
         */
        fun selectAll(all: Boolean) {
            selected.clear()
            if (all) currentList.mapTo(selected) { it.bookId }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            ItemBookshelfManagerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = getItem(position)
            holder.binding.book = item
            holder.binding.checked = item.bookId in selected
            // A new listener per bind captures this row's item; a tap removes the id if it is
            // marked or adds it otherwise, then rebinds just this row.
            holder.binding.clickListener = View.OnClickListener {
                if (!selected.remove(item.bookId)) selected.add(item.bookId)
                // Read at tap time, because the row may have moved since it was bound.
                notifyItemChanged(holder.bindingAdapterPosition)
            }
            holder.binding.executePendingBindings()
        }

        class ViewHolder(val binding: ItemBookshelfManagerBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
