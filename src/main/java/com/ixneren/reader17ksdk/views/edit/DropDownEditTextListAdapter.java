/*
 * Feeds the list of DropDownEditText, whose data observer shows the list when getCount is above
 * zero and dismisses it at zero, so setData is what opens and closes the drop-down. getCount adds
 * one row to the data, getItem maps a position to a data index, and getView draws a null item as
 * that extra row. Mode and key are read only when rows are drawn, and their setters notify no one,
 * so they take effect at the next setData.
 */
package com.ixneren.reader17ksdk.views.edit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixneren.reader17ksdk.R;
import com.ixneren.reader17ksdk.data.SearchHistory;
import com.ixneren.reader17ksdk.utils.DensityUtil;
import com.ixneren.reader17ksdk.utils.XStringUtils;

import java.util.List;

/**
 * The rows of the search box's drop-down. History mode: the saved words, each with a delete button, then the
 * clear-all row (position data.size()). Otherwise: a title row (position 0), then the server's associative words
 * with the typed key highlighted. No data, no rows.
 */
public class DropDownEditTextListAdapter extends BaseAdapter {

    /**
     * Gets the SearchHistory of the row whose delete button was tapped; the adapter itself leaves
     * data unchanged on a tap.
     */
    public interface OnDeleteClickListener {
        void onDelete(SearchHistory history);
    }

    private final Context context;
    private List<SearchHistory> data;
    private boolean historyMode;
    /**
     * Starts empty and is read only when suggestion rows are highlighted outside history mode.
     */
    private String key = "";
    private OnDeleteClickListener onDeleteClickListener;

    public DropDownEditTextListAdapter(Context context) {
        this.context = context;
    }

    public boolean isHistoryMode() {
        return historyMode;
    }

    public void setHistoryMode(boolean historyMode) {
        this.historyMode = historyMode;
    }

    public List<SearchHistory> getData() {
        return data;
    }

    /**
     * Keeps the given list as it is; null or empty gives a count of 0, which the box's observer
     * answers by dismissing the list.
     */
    public void setData(List<SearchHistory> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        onDeleteClickListener = listener;
    }

    @Override
    public int getCount() {
        // With three words the list has four rows, the extra one being the title or clear-all row;
        // with no words there are no rows at all, not even that one.
        return data == null || data.isEmpty() ? 0 : data.size() + 1;
    }

    /** The word of the row, null for the clear-all and title rows. */
    @Override
    public Object getItem(int position) {
        // History mode: positions 0..2 map to words 0..2, and position 3 is out of range, giving
        // null for clear-all. Otherwise position 0 maps to index -1, giving null for the title,
        // and 1..3 map to 0..2. data is never null here, because a count of 0 asks for no
        // positions.
        int index = historyMode ? position : position - 1;
        return index >= 0 && index < data.size() ? data.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 16 dp sets the side padding, half of it the vertical padding, and twice it the 32 dp
        // square of the delete button.
        int padding = DensityUtil.dip2px(context, 16);
        TextView text = new TextView(context);
        text.setPadding(padding, padding / 2, padding, padding / 2);
        text.setTextSize(14);
        text.setTextColor(ContextCompat.getColor(context, R.color.text_color_33));
        SearchHistory item = (SearchHistory) getItem(position);
        // A null item is the extra row: drawn grey, and centred only in history mode.
        if (item == null) {
            text.setText(historyMode ? "清空搜索历史" : "搜索建议");
            text.setTextColor(ContextCompat.getColor(context, R.color.text_color_99));
            if (historyMode) text.setGravity(Gravity.CENTER);
            return text;
        }
        if (!historyMode) {
            text.setText(XStringUtils.INSTANCE.highlight(item.getValue(), key));
            return text;
        }
        text.setText(item.getValue());
        // The text gets width 0 with weight 1, so it fills whatever the fixed-size delete button
        // leaves.
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageView delete = new ImageView(context);
        delete.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        delete.setContentDescription("删除");
        // The lambda captures this row's item, so a tap reports the word it was drawn for.
        delete.setOnClickListener(v -> {
            if (onDeleteClickListener != null) onDeleteClickListener.onDelete(item);
        });
        row.addView(delete, new LinearLayout.LayoutParams(padding * 2, padding * 2));
        return row;
    }
}
