/*
 * Starts ReceiveOrderSettingActivity, using UserMedicalGrabOrderActivity as the launching context,
 * whenever the click arrives.
 */
package com.beldetro.mobileclient.activity;

import android.view.View;

/**
 * The grab-order centre's title action: the receive-order settings.
 */
class OrderSettingClickListener implements View.OnClickListener {

    private final UserMedicalGrabOrderActivity activity;

    OrderSettingClickListener(UserMedicalGrabOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ReceiveOrderSettingActivity.start(activity);
    }
}
