// Stand-in for the UMeng common SDK configuration (analytics and push), which can't be had here.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static volatile boolean sInitialized;
    private static volatile String sAppKey;
    private static volatile String sChannel;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        // Only stores the values and logs, unlike UMeng's init, which also starts the SDK's
        // modules.
        sAppKey = appKey;
        sChannel = channel;
        sInitialized = true;
        Log.i("UMConfigure", "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType
                + " pushSecret set=" + (pushSecret != null && !pushSecret.isEmpty()));
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static String getChannel() {
        return sChannel;
    }
}
