/*
 * Hosts an OrderListView set up with a user type and an api type, then initialized. By default
 * both come from the KEY_USER_TYPE argument, and subclasses override getUserType and getApiType to
 * fix them. A click on an order opens its detail activity, and refresh reloads the list on
 * request.
 */
package com.beldetro.mobileclient.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import model.OrderInfo;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.activity.OrderDetailActivity;
import com.beldetro.mobileclient.widget.OrderListView;

/**
 * The order list of one user type (api type 0 for R.id.user_normal, 1 otherwise); an order opens
 * its detail.
 */
public class OrderListFragment extends Fragment implements OrderListView.OnOrderItemClickListener {

    public static final String KEY_USER_TYPE = "key_user_type";

    OrderListView orderListView;

    public static OrderListFragment newInstance(int userType) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_USER_TYPE, userType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Relies on the arguments set by newInstance; subclasses that fix the type do not read them.
     */
    int getUserType() {
        return getArguments().getInt(KEY_USER_TYPE);
    }

    int getApiType() {
        // Any id other than R.id.user_normal gives api type 1.
        return getUserType() == R.id.user_normal ? 0 : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        orderListView = (OrderListView) view.findViewById(R.id.lv_order_list);
        // The types and the click listener are set before initView, so the view is initialized
        // with them.
        orderListView.setUserType(getUserType());
        orderListView.setApiType(getApiType());
        orderListView.setOnOrderItemClickListener(this);
        orderListView.initView();
        return view;
    }

    /** Reloads the first page through the pull header. */
    public void refresh() {
        // Works only after onCreateView, since orderListView is null before that.
        orderListView.refreshList();
    }

    @Override
    public void onItemClick(OrderInfo order) {
        OrderDetailActivity.start(getActivity(), order);
    }
}
