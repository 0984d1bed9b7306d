/*
 * Round, fixed-size floating menu button whose pixel size follows screen density.
 */
package com.quicksdk.apiadapter.undefined.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 悬浮按钮: 圆形, 固定大小
 */
public class FloatButton extends Button {
    public static final int SIZE_DP = 48;

    public FloatButton(Context context) {
        super(context);
        // Example: density 2.0 gives 48*2+0.5 = 96.5, so 96 px; adding 0.5 rounds instead of
        // truncating.
        int size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xFFD84315);
        // Stroke width is 2 raw pixels and is not scaled by density.
        background.setStroke(2, Color.WHITE);
        setBackground(background);
        setText("菜单");
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setAllCaps(false);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
        // LinearLayout params; the parent needs to accept them for the size to apply.
        setLayoutParams(new LinearLayout.LayoutParams(size, size));
    }
}
