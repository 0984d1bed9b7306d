// Stand-in for the Twitter Kit entry point, which can't be had here.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class Twitter {
    private static volatile boolean sInitialized;

    public static void initialize(Context context) {
        sInitialized = true;
        Log.i("Twitter", "initialized for " + context.getPackageName());
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
