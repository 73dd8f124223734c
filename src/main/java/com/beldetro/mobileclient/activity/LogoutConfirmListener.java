/*
 * Positive button of MoreActivity's logout confirmation, acting the same for any button index.
 */
package com.beldetro.mobileclient.activity;

import android.content.DialogInterface;

import util.UserSession;

/**
 * Logs out and closes the page.
 */
class LogoutConfirmListener implements DialogInterface.OnClickListener {

    private final MoreActivity activity;

    LogoutConfirmListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The session is cleared first, then the page closes.
        UserSession.logout();
        activity.finishPage();
    }
}
