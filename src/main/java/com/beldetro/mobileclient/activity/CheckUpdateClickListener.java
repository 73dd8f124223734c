/*
 * Each tap starts a new check with UmengUpdateAgent.forceUpdate, passing the activity as context;
 * nothing is checked or shown in this class itself.
 */
package com.beldetro.mobileclient.activity;

import android.view.View;

import com.umeng.update.UmengUpdateAgent;

/**
 * Asks the update server for a newer version; ListenerCallback shows the answer.
 */
class CheckUpdateClickListener implements View.OnClickListener {

    private final MoreActivity activity;

    CheckUpdateClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UmengUpdateAgent.forceUpdate(activity);
    }
}
