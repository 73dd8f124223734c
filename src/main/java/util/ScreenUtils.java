/*
 * Reads dimension resources as whole pixels; getDimensionPixelSize rounds and keeps a non-zero
 * size at one pixel or more.
 */
package util;

import android.content.Context;

/**
 * Sizes of the screen and of dimension resources.
 */
public class ScreenUtils {

    /** The dimension resource in whole pixels. */
    public static int getDimensionPixel(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
