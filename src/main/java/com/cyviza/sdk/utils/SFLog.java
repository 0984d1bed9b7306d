/*
 * Writes log lines under one fixed tag at a chosen priority.
 */
package com.cyviza.sdk.utils;

import android.util.Log;

public class SFLog {
    private static final String TAG = "SFSDK";

    public static void msg(String msg) {
        msg(Log.DEBUG, msg);
    }

    /**
     * level为android.util.Log的优先级，小于DEBUG时按DEBUG
     */
    public static void msg(int level, String msg) {
        // Example: VERBOSE (2) is raised to DEBUG (3); WARN (5) stays 5.
        Log.println(Math.max(level, Log.DEBUG), TAG, msg);
    }
}
