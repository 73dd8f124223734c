/*
 * PtrHandler for PullToRefreshListView's pull frame: the frame asks checkCanDoRefresh before it
 * follows a manual pull, and it calls onRefreshBegin when any refresh starts.
 */
package com.beldetro.mobileclient.widget;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-down refresh: allowed by hand in MODE_PULL_DOWN and MODE_BOTH while the list is at its top;
 * a refresh (pulled or automatic) sets currentState 1 and asks the listeners for the first page.
 */
class PullRefreshHandler implements PtrHandler {

    private final PullToRefreshListView listView;

    PullRefreshHandler(PullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // MODE_PULL_UP alone blocks manual pulls; the inner list, not the content view passed in,
        // decides whether the top has been reached.
        return (listView.refreshMode == PullToRefreshListView.MODE_PULL_DOWN
                || listView.refreshMode == PullToRefreshListView.MODE_BOTH)
                && PtrDefaultHandler.checkContentCanBePulledDown(frame, listView.listView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // State 1 marks a refresh, just as LoadMoreHandler sets 2 for a load-more.
        listView.currentState = 1;
        // The pull listener runs before the refresh listener, and either may be absent.
        if (listView.pullRefreshListener != null) {
            listView.pullRefreshListener.onPullRefresh(listView);
        }
        if (listView.refreshListener != null) {
            listView.refreshListener.onRefresh(listView);
        }
    }
}
