/*
 * Finishes HostipalIntroduceActivity on a tap, which returns to the page below it on the back
 * stack.
 */
package com.beldetro.mobileclient.activity;

import android.view.View;

/**
 * Closes the hospital introduction.
 */
class CloseClickListener implements View.OnClickListener {

    private final HostipalIntroduceActivity activity;

    CloseClickListener(HostipalIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
