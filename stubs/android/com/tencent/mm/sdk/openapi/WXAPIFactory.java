/*
 * Stand-in for the WeChat SDK's factory of API handles: it makes a RecordingWXAPI, which records
 * what would go to WeChat instead of sending it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new RecordingWXAPI(appId);
	}
}
