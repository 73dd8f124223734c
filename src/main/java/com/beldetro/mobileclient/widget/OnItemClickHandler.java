/*
 * Click listener for OrderListView's inner list that passes the clicked OrderInfo on to the list's
 * own listener.
 */
package com.beldetro.mobileclient.widget;

import android.view.View;
import android.widget.AdapterView;

import model.OrderInfo;

/**
 * A row click hands the row's order to the list's OnOrderItemClickListener; the blank header row
 * has no order.
 */
class OnItemClickHandler implements AdapterView.OnItemClickListener {

    private final OrderListView listView;

    OnItemClickHandler(OrderListView listView) {
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition counts header rows in the position, so a header row yields its own
        // data, not an OrderInfo; the instanceof check also drops null.
        Object order = parent.getItemAtPosition(position);
        if (order instanceof OrderInfo && listView.itemClickListener != null) {
            listView.itemClickListener.onItemClick((OrderInfo) order);
        }
    }
}
