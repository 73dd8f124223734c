/*
 * Keeps the launching activity and the pushed order from construction and starts
 * OrderDetailActivity with them on click.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.DialogInterface;

import model.OrderInfo;

/**
 * OK of an order push's dialog: opens the order.
 */
class PushOrderListener implements DialogInterface.OnClickListener {

    private final Activity activity;
    private final OrderInfo order;

    PushOrderListener(BaseFragmentActivity page, Activity activity, OrderInfo order) {
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Acts the same for whatever button index arrives.
        OrderDetailActivity.start(activity, order);
    }
}
