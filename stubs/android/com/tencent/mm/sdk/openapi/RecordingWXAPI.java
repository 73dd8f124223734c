/*
 * Stand-in for the WeChat SDK's API implementation (WeChat is another program, not on the host).
 * It records the app id registered and the request that would be sent; the last of each is also
 * kept in the public static fields, where tests read them.
 */
package com.tencent.mm.sdk.openapi;

public class RecordingWXAPI implements IWXAPI {
	public static volatile String lastRegisteredAppId;
	public static volatile BaseReq lastRequest;
	String appId;

	RecordingWXAPI(String appId) {
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		lastRegisteredAppId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		lastRequest = req;
		// Always true here; the SDK's call returns false when WeChat is missing.
		return true;
	}
}
