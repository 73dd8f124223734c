/*
 * Overloads for text or string resources, short by default; each ends in Toast.makeText with the
 * duration given, Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages at the bottom of the screen.
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, int resId) {
        // The resource id is resolved against the given context before the toast is shown.
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }
}
