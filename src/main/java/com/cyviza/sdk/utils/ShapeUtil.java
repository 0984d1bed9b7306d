/*
 * Builds a GradientDrawable with stroke, fill colour and corner radius, all in pixels.
 */
package com.cyviza.sdk.utils;

import android.graphics.drawable.GradientDrawable;

public class ShapeUtil {
    public static GradientDrawable buildShape(int strokeWidth, int strokeColor, int fillColor, int roundRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        drawable.setCornerRadius(roundRadius);
        return drawable;
    }
}
