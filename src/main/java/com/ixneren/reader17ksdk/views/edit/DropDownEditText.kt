package com.ixneren.reader17ksdk.views.edit

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.widget.AppCompatEditText

/**
 * A search box with a drop-down list. The list is not a popup: on show and dismiss the box tells its
 * OnDismissListener, which places [listView] where the list belongs. The list shows while its adapter
 * has rows and is dismissed when they are gone.
 */
class DropDownEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    interface OnDismissListener {
        fun onDismiss()
        fun onShow()
    }

    val listView = ListView(context)

    var isShowing = false
        private set

    private var onDismissListener: OnDismissListener? = null

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
        listView.onItemClickListener = listener
    }

    fun setOnDismissListener(listener: OnDismissListener) {
        onDismissListener = listener
    }

    fun setAdapter(adapter: DropDownEditTextListAdapter) {
        listView.adapter = adapter
        adapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                if (adapter.count > 0) show() else dismiss()
            }
        })
    }

    private fun show() {
        if (!isShowing) {
            isShowing = true
            onDismissListener?.onShow()
        }
    }

    fun dismiss() {
        if (isShowing) {
            isShowing = false
            onDismissListener?.onDismiss()
        }
    }
}
