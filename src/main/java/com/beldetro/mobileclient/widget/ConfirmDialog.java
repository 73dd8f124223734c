/*
 * Static builders of AlertDialogs that the back key and outside taps cannot dismiss, so the user
 * must press a button. Each returns the dialog it shows, so the caller can dismiss it later.
 */
package com.beldetro.mobileclient.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A question with an answer button and, where given, a second one.
 */
public class ConfirmDialog {

    public static AlertDialog show(Activity activity, String title, String subTitle,
            DialogInterface.OnClickListener okListener, String okText,
            DialogInterface.OnClickListener noListener, String noText) {
        // A null listener still lets its button close the dialog, with no further action.
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(subTitle)
                .setPositiveButton(okText, okListener).setNegativeButton(noText, noListener)
                .setCancelable(false).show();
    }

    public static AlertDialog show(Activity activity, String title, String subTitle,
            DialogInterface.OnClickListener okListener, String okText) {
        return new AlertDialog.Builder(activity).setTitle(title).setMessage(subTitle)
                .setPositiveButton(okText, okListener).setCancelable(false).show();
    }

    public static AlertDialog show(Activity activity, String title,
            DialogInterface.OnClickListener okListener, String okText,
            DialogInterface.OnClickListener noListener, String noText) {
        // With a null message the dialog shows only its title and buttons.
        return show(activity, title, null, okListener, okText, noListener, noText);
    }
}
