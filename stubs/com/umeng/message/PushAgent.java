// Stand-in for the UMeng push agent, which can't be had here: registration is local and makes a device token.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.security.SecureRandom;

public class PushAgent {
    private static PushAgent sInstance;

    private final Context mContext;
    private String mResourcePackageName;
    private String mDeviceToken;

    private PushAgent(Context context) {
        mContext = context;
    }

    /** One agent per application: a new Application (as in each Robolectric test) gets a fresh agent. */
    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PushAgent(app);
        }
        return sInstance;
    }

    public void setResourcePackageName(String packageName) {
        mResourcePackageName = packageName;
    }

    public String getResourcePackageName() {
        return mResourcePackageName;
    }

    /** The device token made by the last successful register, or null. */
    public synchronized String getRegistrationId() {
        return mDeviceToken;
    }

    /**
     * Answers at once on the caller's thread with a token made locally, unlike UMeng's PushAgent,
     * which registers with its servers and calls back later.
     */
    public void register(IUmengRegisterCallback callback) {
        if (!UMConfigure.isInitialized()) {
            Log.e("PushAgent", "register refused: UMConfigure.init was not called");
            if (callback != null) {
                callback.onFailure("-1", "UMConfigure.init was not called");
            }
            return;
        }
        String token;
        synchronized (this) {
            if (mDeviceToken == null) {
                byte[] bytes = new byte[22];
                new SecureRandom().nextBytes(bytes);
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    sb.append(String.format("%02x", b));
                }
                mDeviceToken = sb.toString();
            }
            token = mDeviceToken;
        }
        Log.i("PushAgent", "registered " + mContext.getPackageName() + " token=" + token);
        if (callback != null) {
            callback.onSuccess(token);
        }
    }
}
