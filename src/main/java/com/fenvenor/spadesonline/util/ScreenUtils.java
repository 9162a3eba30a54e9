/*
 * Classifies the device by the screen size bucket in its resource configuration. The size bits are
 * masked out of screenLayout and compared with the large and extra-large buckets.
 */
package com.fenvenor.spadesonline.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

    private static int getScreenSize(Context context) {
        // screenLayout also carries other flags, so the mask keeps only the size field. An
        // undefined size gives zero, which counts as no tablet.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    /**
     * Large and extra-large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        return getScreenSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLargeScreenTablet(Context context) {
        // Matches large exactly, so extra-large screens are tablets but fail this check.
        return getScreenSize(context) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isXLargeScreenTablet(Context context) {
        return getScreenSize(context) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
