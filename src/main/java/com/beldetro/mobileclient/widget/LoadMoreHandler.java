/*
 * Bridges the cube load-more container to PullToRefreshListView; state 2 here pairs with state 1,
 * which PullRefreshHandler sets for a pull refresh.
 */
package com.beldetro.mobileclient.widget;

import in.srain.cube.views.loadmore.LoadMoreContainer;

/**
 * Load-more at the end of the list: sets currentState 2 and asks the listener for the next page.
 */
class LoadMoreHandler implements in.srain.cube.views.loadmore.LoadMoreHandler {

    private final PullToRefreshListView listView;

    LoadMoreHandler(PullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void onLoadMore(LoadMoreContainer container) {
        // Set before the listener runs, so the listener already sees state 2.
        listView.currentState = 2;
        if (listView.refreshListener != null) {
            listView.refreshListener.onLoadMore(listView);
        }
    }
}
