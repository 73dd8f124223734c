package com.beldetro.mobileclient.share.wxapi;

/**
 * 分享参数实体
 */
public class ShareParamEntity {

	/**
	 * 分享title
	 */
	public String title;

	/**
	 * 描述
	 */
	public String descript;

	/**
	 * 分享的url
	 */
	public String url;

}
