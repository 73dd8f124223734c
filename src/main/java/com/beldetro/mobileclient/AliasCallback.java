/*
 * Receives the push library's answer to a request to set alias and tags. A code of 0 is only
 * logged. Any other code packs the alias and tags into a Message for the application's handler,
 * delivered after RETRY_DELAY. MessageHandler then sends them again with this same callback, so a
 * failure is retried each minute until an attempt succeeds.
 */
package com.beldetro.mobileclient;

import android.os.Bundle;
import android.os.Message;

import util.Logger;

import cn.jpush.android.api.TagAliasCallback;

import java.util.ArrayList;
import java.util.Set;

/**
 * Result of setting the push alias and tags: a failed result is sent again through the
 * application's MessageHandler after a delay.
 */
class AliasCallback implements TagAliasCallback {

	/**
	 * 60 * 1000 milliseconds is one minute, in the unit sendMessageDelayed expects.
	 */
	private static final long RETRY_DELAY = 60 * 1000;

	private final EpzApplication application;

	AliasCallback(EpzApplication application) {
		this.application = application;
	}

	@Override public void gotResult(int responseCode, String alias, Set<String> tags) {
		if (responseCode == 0) {
			Logger.i(EpzApplication.TAG, "alias and tags set: " + alias + " " + tags);
			return;
		}
		Logger.w(EpzApplication.TAG, "alias and tags failed (" + responseCode + "), retry later");
		Bundle data = new Bundle();
		data.putString(EpzApplication.MSG_KEY_ALIAS, alias);
		// A Bundle cannot hold a Set, so the tags travel as an ArrayList; null stays null, and the
		// retry then sends null tags as well.
		data.putStringArrayList(EpzApplication.MSG_KEY_TAGS, tags == null ? null : new ArrayList<String>(tags));
		// obtainMessage sets this handler as the target and ALIAS_REQUEST_CODE as what, the code
		// MessageHandler checks for.
		Message message = application.handler.obtainMessage(EpzApplication.ALIAS_REQUEST_CODE);
		message.setData(data);
		application.handler.sendMessageDelayed(message, RETRY_DELAY);
	}
}
