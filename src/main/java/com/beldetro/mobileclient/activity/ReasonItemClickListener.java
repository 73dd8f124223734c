/*
 * Records the tapped reason in CancelOrderActivity and passes the position to the reason adapter.
 */
package com.beldetro.mobileclient.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Choosing a row of CancelOrderActivity's reason list makes it the reason to send and marks it.
 */
class ReasonItemClickListener implements AdapterView.OnItemClickListener {

    private final CancelOrderActivity activity;

    ReasonItemClickListener(CancelOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // reasonOptions must be indexed like the list's rows; a position past its end throws.
        activity.reasonText = activity.reasonOptions[position];
        // The adapter's selected position drives the marking, so the stored text and the
        // highlighted row stay in step.
        activity.reasonAdapter.setSelectedPosition(position);
    }
}
