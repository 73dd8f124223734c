/*
 * Opens OrderDetailActivity for the order tapped in CompletedOrderListActivity's order list.
 */
package com.beldetro.mobileclient.activity;

import model.OrderInfo;

import com.beldetro.mobileclient.widget.OrderListView;

/**
 * A completed order opens its detail.
 */
class OrderItemClickListener implements OrderListView.OnOrderItemClickListener {

    private final CompletedOrderListActivity activity;

    OrderItemClickListener(CompletedOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(OrderInfo order) {
        // The order object from the list is passed on as it is, without a reload.
        OrderDetailActivity.start(activity, order);
    }
}
