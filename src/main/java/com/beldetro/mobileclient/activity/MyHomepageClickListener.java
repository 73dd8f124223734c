/*
 * Opens PersonActivity for the session's current user when UserCenterActivity's homepage entry is
 * tapped.
 */
package com.beldetro.mobileclient.activity;

import android.view.View;

import util.UserSession;

/**
 * Opens the logged-in user's own person page.
 */
class MyHomepageClickListener implements View.OnClickListener {

    private final UserCenterActivity activity;

    MyHomepageClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The id is read at click time, so it follows the session as it is then, not as it was
        // when the listener was made.
        PersonActivity.startWithUserId(activity, UserSession.getInstance().getUserId());
    }
}
