/*
 * Maps the physical display onto a virtual canvas 320 units wide whose height keeps the screen's
 * aspect ratio, and converts touch coordinates into that space. Every value is static and starts
 * at zero, so init must run before any getter or conversion.
 */
package com.cyveria.smokeabowl;

import android.util.DisplayMetrics;

public class ScreenScale {
    private static DisplayMetrics metrics;
    private static int virtualWidth;
    private static int virtualHeight;
    private static float virtualWidthF;
    private static float virtualHeightF;
    private static float scaleX;
    private static float scaleY;
    private static boolean isWide;

    public static void init(AppActivity activity) {
        metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        virtualWidth = 320;
        virtualWidthF = 320.0f;
        // For example, a 480x800 screen gives 320/480*800 = 533.33, which rounds to a
        // virtualHeight of 533.
        virtualHeightF = ((float) virtualWidth / metrics.widthPixels) * metrics.heightPixels;
        virtualHeight = (int) (0.5f + virtualHeightF);
        isWide = metrics.widthPixels >= 480;
        scaleX = virtualWidthF / metrics.widthPixels;
        // scaleY uses the unrounded height, so both scales are equal: 0.667 for the 480-wide
        // example.
        scaleY = virtualHeightF / metrics.heightPixels;
    }

    public static float toVirtualX(float screenX) {
        return scaleX * screenX;
    }

    public static float toVirtualY(float screenY) {
        return scaleY * screenY;
    }

    public static int getVirtualWidth() {
        return virtualWidth;
    }

    public static int getVirtualHeight() {
        return virtualHeight;
    }
}
