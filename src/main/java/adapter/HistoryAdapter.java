/*
 * Shows earlier texts in a RecyclerView and reports a tapped row through HistoryItemListener. The
 * item list is the caller's, held by reference, so clear empties the caller's own list and then
 * redraws.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bean.ContactHistoryItem;

import com.beldetro.mobileclient.R;

import java.util.List;

/**
 * Rows of texts entered before; each row's view carries its item as tag.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {

    private final List<ContactHistoryItem> items;
    /**
     * Null until set; taps are ignored while it is null.
     */
    private HistoryItemListener historyItemListener;

    public HistoryAdapter(List<ContactHistoryItem> items) {
        this.items = items;
    }

    public void setHistoryItemListener(HistoryItemListener historyItemListener) {
        this.historyItemListener = historyItemListener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ContactHistoryItem item = items.get(position);
        holder.textView.setText(item.text);
        // The tag lets code that holds only the row view find the item it shows. It is set again
        // on every bind, so a recycled row never carries its old item.
        holder.itemView.setTag(item);
        // A new listener on every bind ties the tap to the item the row shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (historyItemListener != null) {
                    historyItemListener.onHistoryItemClick(v, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface HistoryItemListener {
        void onHistoryItemClick(View view, ContactHistoryItem item);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView textView;

        Holder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_history_text);
        }
    }
}
