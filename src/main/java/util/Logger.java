/*
 * Thin wrappers over android.util.Log: info, warning and error always print, while d checks
 * BaseConfig.LOG_ENABLE on every call and otherwise drops the message.
 */
package util;

import android.util.Log;

import com.beldetro.mobileclient.core.BaseConfig;

/**
 * Log calls; debug messages only while BaseConfig.LOG_ENABLE.
 */
public class Logger {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (BaseConfig.LOG_ENABLE) {
            Log.d(tag, msg);
        }
    }
}
