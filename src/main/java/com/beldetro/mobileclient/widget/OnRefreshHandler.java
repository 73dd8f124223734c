/*
 * Links OrderListView's paging to the pull list's two callbacks, both of which call loadOrders
 * with a cursor.
 */
package com.beldetro.mobileclient.widget;

import model.OrderInfo;

/**
 * Pull-down loads the first page (cursor -1); load-more loads the orders after the last one shown
 * (its id is the cursor).
 */
class OnRefreshHandler implements PullToRefreshListView.OnRefreshListener {

    private final OrderListView listView;

    OnRefreshHandler(OrderListView listView) {
        this.listView = listView;
    }

    @Override
    public void onRefresh(PullToRefreshListView refreshView) {
        listView.loadOrders(-1);
    }

    @Override
    public void onLoadMore(PullToRefreshListView refreshView) {
        int count = listView.adapter.getCount();
        // With 20 orders shown and the last with id 512, the next request is loadOrders(512); an
        // empty list falls back to -1, as a refresh does. Every adapter item must be an OrderInfo
        // for the cast.
        listView.loadOrders(count == 0 ? -1 : ((OrderInfo) listView.adapter.getItem(count - 1)).id);
    }
}
