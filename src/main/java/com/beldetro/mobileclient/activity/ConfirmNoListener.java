/*
 * Handles the negative button of an order-push dialog shown over an order detail page by finishing
 * that page through its finishPage method.
 */
package com.beldetro.mobileclient.activity;

import android.app.Activity;
import android.content.DialogInterface;

import model.OrderInfo;

/**
 * No of an order push's dialog on the order detail: the page of the changed order closes.
 */
class ConfirmNoListener implements DialogInterface.OnClickListener {

    /**
     * Page that the click closes.
     */
    private final BaseFragmentActivity page;

    ConfirmNoListener(BaseFragmentActivity page, Activity activity, OrderInfo order) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        page.finishPage();
    }
}
