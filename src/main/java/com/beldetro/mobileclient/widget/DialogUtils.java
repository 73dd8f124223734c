/*
 * Long toasts rather than dialogs, so no Activity window is needed.
 */
package com.beldetro.mobileclient.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Tips that need no answer; shown from any context (the application's too), so as a toast.
 */
public class DialogUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void show(Context context, Integer resId) {
        // The resource id is resolved against the given context, then shown like any text.
        show(context, context.getString(resId));
    }

    /** A title with a line below it. */
    public static void show(Context context, String title, String subTitle) {
        // The toast shows the two parts on separate lines.
        show(context, title + "\n" + subTitle);
    }
}
