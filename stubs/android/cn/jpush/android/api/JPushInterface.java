/*
 * Stand-in for the JPush client SDK (the push service can't be had). It keeps a registration id,
 * the alias and the tags in the app's own preferences. A custom push message reaches the app as a
 * broadcast with action ACTION_MESSAGE_RECEIVED and the message JSON in EXTRA_MESSAGE, restricted
 * to the app's package (tests send that broadcast to the app's push receiver).
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.EXTRA_MESSAGE";
	private static final String PREFS = "jpush_stand_in";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Makes a registration id once and keeps it. */
	public static void init(Context context) {
		SharedPreferences prefs = prefs(context);
		if (!prefs.contains("registration_id")) {
			// The real SDK gets this id from its servers; here a random one is made at once.
			prefs.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
		}
	}

	/**
	 * Does nothing here; the real call turns SDK debug logging on or off.
	 */
	public static void setDebugMode(boolean debug) {
	}

	/** The registration id, or "" before init. */
	public static String getRegistrationID(Context context) {
		return prefs(context).getString("registration_id", "");
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	/** Stores alias and tags, then answers the callback with 0 (success) on the main looper. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		prefs(context).edit().putString("alias", alias)
				.putStringSet("tags", tags == null ? null : new HashSet<String>(tags)).apply();
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, tags));
		}
	}
}
