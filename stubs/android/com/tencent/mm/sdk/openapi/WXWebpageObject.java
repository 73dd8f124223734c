/*
 * Stand-in for the WeChat SDK's web page media object: the URL of the page shared.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
