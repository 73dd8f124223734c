/*
 * Keeps its own paged list of trades. append adds a page or, with replace, starts over, and clear
 * empties the list; each change redraws. getView reuses recycled rows and shows the title, the
 * time and a signed amount.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldetro.mobileclient.R;

import model.Trade;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the wallet's trade history.
 */
public class TradeAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Owned by the adapter; append copies callers' lists in with addAll.
     */
    private final ArrayList<Trade> trades = new ArrayList<Trade>();

    public TradeAdapter(Context context) {
        this.context = context;
    }

    /** Adds a page of trades; replace drops the rows shown before. */
    public void append(List<Trade> list, boolean replace) {
        if (replace) {
            trades.clear();
        }
        trades.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        trades.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return trades.size();
    }

    @Override
    public Trade getItem(int position) {
        return trades.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_trade, parent, false);
        }
        Trade trade = trades.get(position);
        ((TextView) convertView.findViewById(R.id.tv_trade_title)).setText(trade.title);
        ((TextView) convertView.findViewById(R.id.tv_trade_time)).setText(trade.time);
        ((TextView) convertView.findViewById(R.id.tv_trade_amount)).setText(String.format("%+.2f", trade.amount));
        return convertView;
    }
}
