/*
 * Feeds a list with reason strings and marks one of them as checked. setReasons swaps the whole
 * list and setSelectedPosition moves the mark, and both call notifyDataSetChanged so every visible
 * row is redrawn. getView takes each row's check from selectedPosition, not from the recycled
 * view's old state.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.beldetro.mobileclient.R;

import java.util.ArrayList;

/**
 * Rows of the reasons to cancel an order; the chosen reason is shown checked.
 */
public class CancelReasonAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<String> reasons = new ArrayList<String>();
    /**
     * -1 matches no row, so nothing is checked until a reason is chosen; a position past the end
     * of the list also checks nothing.
     */
    private int selectedPosition = -1;

    public CancelReasonAdapter(Context context) {
        this.context = context;
    }

    public void setReasons(ArrayList<String> reasons) {
        // Keeps the caller's list itself, not a copy, and leaves selectedPosition unchanged.
        this.reasons = reasons;
        notifyDataSetChanged();
    }

    /** Marks the reason at position as the chosen one. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public String getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout's root must be a CheckedTextView, because both the recycled and the inflated
        // view are cast to it directly.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_cancel_reason, parent, false));
        row.setText(getItem(position));
        // This is set on every bind; without it a recycled row would keep the check of the reason
        // it showed before.
        row.setChecked(position == selectedPosition);
        return row;
    }
}
