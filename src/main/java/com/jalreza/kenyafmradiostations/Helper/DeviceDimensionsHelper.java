package com.jalreza.kenyafmradiostations.Helper;

import android.content.Context;

/**
 * Size of the display in pixels, from the context's display metrics.
 */
public class DeviceDimensionsHelper {

    /**
     * The value is in pixels, not dp. Divide by displayMetrics.density to get dp.
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
