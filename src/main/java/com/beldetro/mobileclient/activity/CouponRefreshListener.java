/*
 * Connects MyCouponActivity's pull-to-refresh list to its paging. Both callbacks store the
 * direction in the activity's refreshMode and then call loadPage with that same value, so anything
 * that later reads refreshMode sees the direction of the last request.
 */
package com.beldetro.mobileclient.activity;

import com.beldetro.mobileclient.widget.PullToRefreshListView;
import com.beldetro.mobileclient.widget.pulltorefresh.PullToRefreshBase.Mode;

/**
 * Pull-down loads the first coupon page, load-more the next one.
 */
class CouponRefreshListener implements PullToRefreshListView.OnRefreshListener {

    private final MyCouponActivity activity;

    CouponRefreshListener(MyCouponActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshListView refreshView) {
        // Set before loadPage, so the stored mode and the passed mode always agree.
        activity.refreshMode = Mode.PULL_FROM_START;
        activity.loadPage(activity.refreshMode);
    }

    @Override
    public void onLoadMore(PullToRefreshListView refreshView) {
        activity.refreshMode = Mode.PULL_FROM_END;
        activity.loadPage(activity.refreshMode);
    }
}
