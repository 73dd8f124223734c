/*
 * Opens CompletedOrderListActivity from UserOrderCenterActivity and passes the activity's
 * userType, so the list matches the centre's user type.
 */
package com.beldetro.mobileclient.activity;

import android.view.View;

/**
 * The order centre's title action: the completed orders of the same user type.
 */
class OrderFinishClickListener implements View.OnClickListener {

    private final UserOrderCenterActivity activity;

    OrderFinishClickListener(UserOrderCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CompletedOrderListActivity.start(activity, activity.userType);
    }
}
