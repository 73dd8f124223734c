/*
 * Stand-in for the WeChat SDK's base of a request sent to WeChat: the caller's transaction id.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
