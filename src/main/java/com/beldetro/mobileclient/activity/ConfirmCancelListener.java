/*
 * Keeps the page to close separate from the activity that starts the detail; the two may be the
 * same object.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.DialogInterface;

import model.OrderInfo;

/**
 * OK of an order push's dialog on the order detail: the page closes and the pushed order opens.
 */
class ConfirmCancelListener implements DialogInterface.OnClickListener {

    private final BaseFragmentActivity page;
    private final Activity activity;
    private final OrderInfo order;

    ConfirmCancelListener(BaseFragmentActivity page, Activity activity, OrderInfo order) {
        this.page = page;
        this.activity = activity;
        this.order = order;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The page is finished before OrderDetailActivity starts, so the detail being left is not
        // kept under the new one; activity supplies the context for the start.
        page.finishPage();
        OrderDetailActivity.start(activity, order);
    }
}
