/*
 * Stand-in for the Umeng update SDK (its update server can't be had). A check always finds no
 * update: the listener, when one is set, gets UpdateStatus.No and a response with hasUpdate false,
 * posted on the main looper.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener updateListener;

	/**
	 * Ignored here; the real agent then checks for updates only on Wi-Fi.
	 */
	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onUpdateReturned(UpdateStatus.No, new UpdateResponse()));
		}
	}

	public static void forceUpdate(Context context) {
		update(context);
	}
}
