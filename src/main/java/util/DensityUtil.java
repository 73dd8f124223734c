/*
 * Converts dp to pixels by the screen's density, adding 0.5 to round: 10 dp at density 1.5 gives
 * 15.
 */
package util;

import android.content.Context;

/**
 * Converts between dp and pixels of the device's screen.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
