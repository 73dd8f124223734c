/*
 * Ends the guide and goes to the main page.
 */
package com.beldetro.mobileclient;

import android.view.View;

/**
 * Start button of the last guide page: opens MainActivity and closes the guide.
 */
class GuideStartClickListener implements View.OnClickListener {

	private final GuideActivity activity;

	GuideStartClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override public void onClick(View v) {
		MainActivity.startMainActivity(activity);
		// Finishing after MainActivity starts takes the guide off the back stack, so Back from the
		// main page does not return to it.
		activity.finish();
	}
}
