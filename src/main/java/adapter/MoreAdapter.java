/*
 * Draws menu rows from a raw list whose entries must be Maps, because getView casts them. Rows are
 * recycled through convertView. The list is held by reference, and the adapter makes no notify
 * calls of its own.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of a menu page: each a map with "name" and "type"; a row of type "0" opens a pair
 * and shows a line under it.
 */
public class MoreAdapter extends BaseAdapter {

    private final Context context;
    private final List items;

    public MoreAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more, parent, false);
        }
        Map item = (Map) items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText((String) item.get("name"));
        // Equality with the string literal "0" means a missing type, or the Integer 0, hides the
        // divider.
        convertView.findViewById(R.id.v_divider).setVisibility("0".equals(item.get("type")) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
