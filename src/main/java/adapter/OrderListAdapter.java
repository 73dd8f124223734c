/*
 * Keeps its own list of orders, filled a page at a time by setData, and draws each order through
 * OrderBasicInfoView and OrderUserInfoView. apiType chooses one of two row layouts, and userType
 * is written into every order as it is drawn. Both public fields must therefore be set before the
 * list is shown, and changing either one needs a redraw. The status click listener is passed to
 * the basic info view of each row.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import model.OrderInfo;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.widget.GrabOrderItemUserInfoView;
import com.beldetro.mobileclient.widget.OrderBasicInfoView;
import com.beldetro.mobileclient.widget.OrderUserInfoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an order list: the order's basic info and its user info. The grab lists (api types 3
 * and 4) show the grab row with the price to grab for. Every order is shown as userType sees it.
 */
public class OrderListAdapter extends BaseAdapter {

    /**
     * Public and read on every getView.
     */
    public int userType;
    public int apiType;
    private final Context context;
    private final List<OrderInfo> orders = new ArrayList<OrderInfo>();
    private OrderBasicInfoView.OnStatusClickListener adapterListener;

    public OrderListAdapter(Context context, int userType, int apiType) {
        this.context = context;
        this.userType = userType;
        this.apiType = apiType;
    }

    public void setAdapterListener(OrderBasicInfoView.OnStatusClickListener listener) {
        this.adapterListener = listener;
    }

    /** replace drops the rows shown before (a first page); otherwise the orders are appended. */
    public void setData(List<OrderInfo> list, boolean replace) {
        if (replace) {
            orders.clear();
        }
        orders.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Any apiType other than 3 or 4 gives the ordinary layout.
     */
    boolean isGrabList() {
        return apiType == 3 || apiType == 4;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public OrderInfo getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the order's id instead of its position, so an id stays with its order when the
        // list changes.
        return orders.get(position).id;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isGrabList() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    isGrabList() ? R.layout.item_grab_order_list : R.layout.item_order_list, parent, false);
        }
        OrderInfo order = getItem(position);
        // Writes into the OrderInfo object itself, so the order keeps this userType after it
        // leaves the list.
        order.userType = userType;
        OrderBasicInfoView basicInfoView = (OrderBasicInfoView) convertView.findViewById(R.id.view_order_basic_info);
        // Set on every bind, because a recycled row may still hold an earlier listener.
        basicInfoView.setOnStatusViewClickListener(adapterListener);
        basicInfoView.bind(order);
        OrderUserInfoView userInfoView = (OrderUserInfoView) convertView.findViewById(R.id.view_order_user_info);
        userInfoView.setOrder(order);
        // The instanceof test, not apiType, decides whether the grab price is filled in, so it
        // follows whichever view class the inflated layout contains.
        if (userInfoView instanceof GrabOrderItemUserInfoView) {
            ((GrabOrderItemUserInfoView) userInfoView).grabPriceView.setText(
                    context.getString(R.string.how_much_money, order.price));
        }
        return convertView;
    }
}
