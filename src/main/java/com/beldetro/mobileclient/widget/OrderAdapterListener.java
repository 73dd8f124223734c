/*
 * Status-button listener for the order rows that reuses the list's item click listener, so both
 * paths open an order the same way; it does nothing while no listener is set.
 */
package com.beldetro.mobileclient.widget;

import android.view.View;

import model.OrderInfo;

/**
 * A row's status button opens its order, like a click on the row.
 */
class OrderAdapterListener implements OrderBasicInfoView.OnStatusClickListener {

    private final OrderListView listView;

    OrderAdapterListener(OrderListView listView) {
        this.listView = listView;
    }

    @Override
    public void onStatusClick(View view, OrderInfo orderInfo) {
        if (listView.itemClickListener != null) {
            listView.itemClickListener.onItemClick(orderInfo);
        }
    }
}
