/*
 * Lists places in a RecyclerView, marks the place passed in as current, and reports a tapped place
 * through SelectListener. The current place is fixed at construction, while setData swaps the
 * whole list. A row counts as the current place only by object identity, not by equal fields.
 */
package adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

import location.LocationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of places: name and address; the caller's current place is marked.
 */
public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.Holder> {

    private List<LocationInfo> locations;
    /**
     * Compared by reference in onBindViewHolder.
     */
    private final LocationInfo currentLocation;
    private SelectListener selectListener;

    public LocationListAdapter(List<LocationInfo> locations, LocationInfo currentLocation) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.locations = locations == null ? new ArrayList<LocationInfo>() : locations;
        this.currentLocation = currentLocation;
    }

    public void setData(List<LocationInfo> locations) {
        // Replaces the list reference; the old list is dropped, not merged with the new one.
        this.locations = locations;
        notifyDataSetChanged();
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final LocationInfo location = locations.get(position);
        holder.nameText.setText(location.name);
        holder.addressText.setText(location.address);
        // The marker shows only if the list holds the very object given as currentLocation; a copy
        // with the same name and address stays unmarked.
        holder.currentText.setVisibility(location == currentLocation ? View.VISIBLE : View.GONE);
        // The listener captures the place bound now and replaces any listener left from the row's
        // earlier use.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onLocationSelected(location);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public interface SelectListener {
        void onLocationSelected(LocationInfo location);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView addressText;
        final TextView currentText;

        Holder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_location_name);
            addressText = (TextView) itemView.findViewById(R.id.tv_location_address);
            currentText = (TextView) itemView.findViewById(R.id.tv_location_current);
        }
    }
}
