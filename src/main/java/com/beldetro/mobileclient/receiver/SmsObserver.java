/*
 * Reads the newest inbox SMS each time the SMS provider reports a change, and posts the first run
 * of four to six digits in its body to the handler given at construction.
 */
package com.beldetro.mobileclient.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches content://sms: on a change it reads the newest message of the inbox and hands the
 * digits of its code to the handler as a WHAT_VERIFY_CODE message (obj is the code).
 */
public class SmsObserver extends ContentObserver {

    public static final int WHAT_VERIFY_CODE = 1;

    /**
     * find takes the first run, up to six digits: in "code 12345678" it yields "123456", and a
     * body whose digit runs are all shorter than four yields nothing.
     */
    private static final Pattern CODE = Pattern.compile("\\d{4,6}");

    private final Handler handler;
    private final Context context;

    public SmsObserver(Handler handler, Context context) {
        // Passing the handler here makes the framework call onChange on that handler's thread.
        super(handler);
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"body"}, null, null, "date desc");
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst()) {
                // String.valueOf turns a null body into "null", which has no digits, so nothing is
                // sent.
                Matcher matcher = CODE.matcher(String.valueOf(cursor.getString(0)));
                if (matcher.find()) {
                    handler.obtainMessage(WHAT_VERIFY_CODE, matcher.group()).sendToTarget();
                }
            }
        } finally {
            cursor.close();
        }
    }
}
