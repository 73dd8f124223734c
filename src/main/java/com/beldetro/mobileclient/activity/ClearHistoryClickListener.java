/*
 * Clears both the history store and the adapter's rows, then hides the title and the tapped clear
 * button.
 */
package com.beldetro.mobileclient.activity;

import android.view.View;

import com.beldetro.mobileclient.R;

/**
 * Forgets the texts entered before and hides the emptied history.
 */
class ClearHistoryClickListener implements View.OnClickListener {

    private final HospitalLaboratorySelectActivity activity;

    ClearHistoryClickListener(HospitalLaboratorySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.historyStore.clear();
        activity.historyAdapter.clear();
        activity.findViewById(R.id.tv_history_record_title).setVisibility(View.GONE);
        // INVISIBLE keeps the button's space in the layout, while the title is removed with GONE.
        v.setVisibility(View.INVISIBLE);
    }
}
