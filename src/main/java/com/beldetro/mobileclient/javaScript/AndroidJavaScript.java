/*
 * Abstract holder of a Context whose subclasses implement share, taking a title, description and
 * URL from page script.
 */
package com.beldetro.mobileclient.javaScript;

import android.content.Context;
import android.webkit.JavascriptInterface;

public abstract class AndroidJavaScript {
	public Context context;
	public AndroidJavaScript(Context context){
		this.context = context;
	}
	@JavascriptInterface
	public abstract void share(String title,String descript,String url);
}
