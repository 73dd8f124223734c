package com.beldetro.mobileclient.util;

import android.util.Log;

import com.beldetro.mobileclient.core.BaseConfig;

public class MyLog {
	/**
	 * Writes a debug line only when BaseConfig.LOG_ENABLE is true; otherwise it does nothing.
	 */
	public static void showLog_d(String TAG, String msg) {
        if(!BaseConfig.LOG_ENABLE){
            return;
        }
        Log.d(TAG,msg);
    }


}
