/*
 * Handles only ALIAS_REQUEST_CODE messages, which AliasCallback posts after a failed attempt;
 * other messages are ignored.
 */
package com.beldetro.mobileclient;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Sends the alias and tags of a retry message to the push service again, answering to the
 * application's AliasCallback.
 */
class MessageHandler extends Handler {

	private final EpzApplication application;

	MessageHandler(EpzApplication application) {
		this.application = application;
	}

	@Override public void handleMessage(Message msg) {
		if (msg.what == EpzApplication.ALIAS_REQUEST_CODE) {
			ArrayList<String> tags = msg.getData().getStringArrayList(EpzApplication.MSG_KEY_TAGS);
			// Turns the ArrayList back into the Set the push API takes; duplicate tags collapse
			// into one and null stays null.
			Set<String> tagSet = tags == null ? null : new HashSet<String>(tags);
			// Passing application.aliasCallback closes the loop, so another failure schedules
			// another retry.
			JPushInterface.setAliasAndTags(application.getApplicationContext(),
					msg.getData().getString(EpzApplication.MSG_KEY_ALIAS), tagSet, application.aliasCallback);
		}
	}
}
