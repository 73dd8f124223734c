/*
 * Checks run in order: a missing reason stops the click, and then the user type and the order's
 * stage choose between two submit methods of the activity.
 */
package com.beldetro.mobileclient.activity;

import android.text.TextUtils;
import android.view.View;

import com.beldetro.mobileclient.R;
import com.beldetro.mobileclient.widget.ToastUtils;

/**
 * CancelOrderActivity's button: a medical turns down an order pushed to him (stage below 12, the
 * title is cancel_push_order) by sending the reason, every other case cancels the order. A reason
 * must be chosen first.
 */
class CancelButtonClickListener implements View.OnClickListener {

    private final CancelOrderActivity activity;

    CancelButtonClickListener(CancelOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // isEmpty treats null and an empty text alike, so with no reason chosen the toast shows
        // and nothing is sent.
        if (TextUtils.isEmpty(activity.reasonText)) {
            ToastUtils.show(activity, R.string.cancel_reason_required);
        } else if (activity.userType == R.id.user_medical && activity.order.getActionState() < 12) {
            activity.submitCancelReason();
        } else {
            activity.submitCancelOrder();
        }
    }
}
