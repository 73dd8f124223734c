/*
 * Stand-in for the WeChat SDK's API handle (WeChat itself is another program). Made by
 * WXAPIFactory; see RecordingWXAPI for what the stand-in does with the calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
