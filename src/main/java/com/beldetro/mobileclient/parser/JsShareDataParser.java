/*
 * Turns a JSON string into a ShareParamEntity by reading the title, desc and icon keys. getString
 * returns null for an absent key, so a missing key leaves its field null instead of throwing.
 */
package com.beldetro.mobileclient.parser;

import com.beldetro.mobileclient.share.wxapi.ShareParamEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsShareDataParser {
	public static ShareParamEntity parseJsShareData(String dataStr) {
		ShareParamEntity param = new ShareParamEntity();
		try {
			JSONObject json = new JSONObject(dataStr);
			param.title = getString(json, "title");
			param.descript = getString(json, "desc");
			// The share URL is read from the icon key.
			param.url = getString(json, "icon");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}

	public static String getString(JSONObject json, String key)
			throws JSONException {
		if (json != null && json.has(key)) {
			return json.getString(key);
		} else {
			return null;
		}
	}
}
