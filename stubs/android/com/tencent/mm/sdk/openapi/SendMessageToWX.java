/*
 * Stand-in for the WeChat SDK's "send a message to WeChat" request: the message and the scene
 * (a single chat or the timeline).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;
	}
}
