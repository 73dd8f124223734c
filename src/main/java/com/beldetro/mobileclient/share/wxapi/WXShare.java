/*
 * Lazily builds one shared instance whose WeChat API handle is created from the first Context
 * passed in. sendWebPage then packs a ShareParamEntity into a webpage message with a bundled
 * thumbnail and sends it to a chat or the timeline. Call getInstance before sendWebPage, because
 * api is only set during initialization.
 */
package com.beldetro.mobileclient.share.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beldetro.mobileclient.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

public class WXShare {
	public static WXShare instance = null;
	public static final String ACTION_SHARE_FINISH = "action.beldetro.share_finish";
	private static IWXAPI api;
	private static Context context = null;

	private WXShare() {
	}

	private static synchronized void initInstance(Context c) {
		// Rechecked under the lock, so two threads that both pass the unlocked null test in
		// getInstance still create only one instance and one api.
		if (instance == null) {
			instance = new WXShare();
			// Later calls with a different context are ignored and the first context is kept.
			context = c;
			// 导入appId
			api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
		}
	}

	public static WXShare getInstance(Context c) {
		if (instance == null) {
			initInstance(c);
		}
		return instance;
	}

	/**
	 * 分享网页
	 * 
	 * @param context
	 * @param isTimeline
	 */
	public void sendWebPage(Context context, ShareParamEntity shareParamEntity,
			boolean isTimeline) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareParamEntity.url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareParamEntity.title;
		msg.description = shareParamEntity.descript;
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.red_envelope);
		msg.thumbData = Util.bmpToByteArray(bmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is the type followed by the current millisecond clock, for example
		// "webpage" plus that number.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// false sends to a one-to-one chat (session) and true to the timeline.
		req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
