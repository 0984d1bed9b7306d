// Stand-in for QuickSDK (a third-party channel SDK that cannot be had here); written for this project.
package com.quicksdk;

public class Extend {
    /** Channel type the stand-in reports (no real channel here). */
    public static final int CHANNEL_TYPE = 0;
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return CHANNEL_TYPE;
    }
}
