/*
 * Sends the logout button's click to MoreActivity, which shows the confirmation; the session is
 * not touched here.
 */
package com.beldetro.mobileclient.activity;

import android.view.View;

/**
 * Asks before logging out.
 */
class LogoutClickListener implements View.OnClickListener {

    private final MoreActivity activity;

    LogoutClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showLogoutConfirm();
    }
}
