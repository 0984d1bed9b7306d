/*
 * Gives one scale factor for drawing a 1280x720 design on the current screen, whatever the
 * orientation.
 */
package com.cyviza.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 窗口按1280x720的设计尺寸绘制，getScale给出实际屏幕的缩放比
 */
public class ScreenInfo {
    private static final float DESIGN_LONG = 1280f;
    private static final float DESIGN_SHORT = 720f;

    public static float getScale(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // Example: 2400x1080 gives min(1.875, 1.5) = 1.5, so the layout fits the short side.
        return Math.min(longSide / DESIGN_LONG, shortSide / DESIGN_SHORT);
    }
}
