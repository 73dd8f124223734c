/*
 * A single static call: init creates the WeChat API object for APP_ID and registers that same id
 * with it, keeping nothing afterwards.
 */
package com.beldetro.mobileclient.sdk.weixin;

import android.content.Context;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Registers the app with WeChat at start.
 */
public class WeixinSdk {

    public static final String APP_ID = "YOUR_WX_APP_ID";

    public static void init(Context context) {
        WXAPIFactory.createWXAPI(context, APP_ID, false).registerApp(APP_ID);
    }
}
