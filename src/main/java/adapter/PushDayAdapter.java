/*
 * Shows push days in a RecyclerView from a raw list of Maps and reports taps by position through
 * OnItemClickListener. The adapter never changes the maps itself. A listener that toggles a day
 * must update its map and notify the adapter before the box changes.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of the push days: each a map with "name" and "checked" ("2" checked, "1" not).
 */
public class PushDayAdapter extends RecyclerView.Adapter<PushDayAdapter.Holder> {

    private final List days;
    private OnItemClickListener onItemClickListener;

    public PushDayAdapter(List days) {
        this.days = days;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_push_day, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        Map day = (Map) days.get(position);
        holder.nameText.setText((String) day.get("name"));
        // Any value other than the string "2", including a missing key or the Integer 2, shows the
        // box unchecked.
        holder.checkBox.setChecked("2".equals(day.get("checked")));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the tap happens, not taken from bind time, so it
                    // stays correct after rows are inserted or removed above; while the row is
                    // being removed RecyclerView returns NO_POSITION (-1).
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final CheckBox checkBox;

        Holder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_day_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_day);
        }
    }
}
