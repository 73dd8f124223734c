/*
 * Calls SearchActivity's finishPage instead of finish, so whatever that method does on closing
 * also runs.
 */
package com.beldetro.mobileclient.activity;

import android.view.View;

/**
 * Closes the place search.
 */
class BackClickListener implements View.OnClickListener {

    private final SearchActivity activity;

    BackClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishPage();
    }
}
