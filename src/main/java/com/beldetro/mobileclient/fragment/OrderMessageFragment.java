/*
 * Reuses the message list with ORDER_MESSAGE_LIST and the order id as "orderId". The parent calls
 * getUrl and getParams while it creates its view.
 */
package com.beldetro.mobileclient.fragment;

import android.os.Bundle;

import api.ApiUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * The messages of one order.
 */
public class OrderMessageFragment extends MessageCenterFragment {

    public static OrderMessageFragment newInstance(String orderId) {
        OrderMessageFragment fragment = new OrderMessageFragment();
        Bundle args = new Bundle();
        args.putString("order_id", orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getUrl() {
        return ApiUrls.ORDER_MESSAGE_LIST;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // A fragment made without newInstance's "order_id" argument fails here.
        params.put("orderId", getArguments().getString("order_id"));
        return params;
    }
}
