/*
 * Returns ARGB colour ints parsed from hex strings with Color.parseColor; the eight-digit forms
 * put the alpha byte first.
 */
package com.cyviza.sdk.utils;

import android.graphics.Color;

public class ColorUtil {
    public static int buildBlue() {
        return Color.parseColor("#4196ff");
    }

    public static int buildYellow() {
        return Color.parseColor("#fe8000");
    }

    public static int buildWhite() {
        return Color.parseColor("#ffffff");
    }

    public static int buildGrey() {
        return Color.parseColor("#bebebe");
    }

    public static int buildBlackTrans70() {
        // B3 is 179 of 255, which is about 70% opaque.
        return Color.parseColor("#B3000000");
    }
    public static int buildBlackTrans90() {
        // E6 is 230 of 255, which is about 90% opaque.
        return Color.parseColor("#E6000000");
    }
    public static int buildWhiteTrans70() {
        return Color.parseColor("#B3ffffff");
    }
}
