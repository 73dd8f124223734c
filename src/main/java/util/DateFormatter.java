/*
 * Static helpers that reformat date and time strings for display. Both return "" for empty input,
 * and the input unchanged when it cannot be read.
 */
package util;

import android.content.Context;
import android.text.TextUtils;

import com.beldetro.mobileclient.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Dates and times of the orders as the screens show them.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * Writes a date given in one pattern in another, e.g. "2016-03-08" from "yyyy-MM-dd" to "MM月dd日"
     * gives "03月08日". Empty text gives ""; text that does not match the pattern is returned as it is.
     */
    public static String format(String date, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            // Both formats use Locale.CHINA. They are made new on every call, so no
            // SimpleDateFormat is shared between threads.
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(
                    new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * A service time "HH:mm" with its half of the day, e.g. "09:30" gives "上午 09:30" and "14:00"
     * gives "下午 14:00". Empty text gives ""; text that is no time is returned as it is.
     */
    public static String formatTime(String time, Context context) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            // The hour is the part before the first colon: "14:00" gives 14. Text with no colon
            // makes indexOf return -1 and substring throw, and a non-number throws
            // NumberFormatException. Both are RuntimeExceptions, caught below.
            int hour = Integer.parseInt(time.substring(0, time.indexOf(':')));
            // Hours 0 to 11 use time_morning and hours from 12 up use time_afternoon. The whole
            // time is passed as the string's format argument.
            return context.getString(hour < 12 ? R.string.time_morning : R.string.time_afternoon, time);
        } catch (RuntimeException e) {
            return time;
        }
    }
}
