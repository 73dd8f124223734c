/*
 * Runnable wrapper so an automatic refresh can be posted to run later; autoRefresh leads to
 * PullRefreshHandler.onRefreshBegin.
 */
package com.beldetro.mobileclient.widget;

/**
 * Starts the pull header's refresh, as if the user had pulled the list down.
 */
class RefreshRunnable implements Runnable {

    private final PullToRefreshListView listView;

    RefreshRunnable(PullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        listView.ptrFrame.autoRefresh();
    }
}
