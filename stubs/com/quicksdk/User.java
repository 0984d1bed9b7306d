// Stand-in for QuickSDK (a third-party channel SDK that cannot be had here); written for this project.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.undefined.toolbar.FloatToolBar;
import com.quicksdk.apiadapter.undefined.toolbar.QKApiAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;

import java.security.SecureRandom;

/** Guest accounts only: every login signs a new guest in. */
public class User {
    private static final User instance = new User();
    private static int guestCounter = 0;
    private final SecureRandom random = new SecureRandom();
    private UserInfo userInfo;
    private GameRoleInfo gameRoleInfo;
    private boolean roleCreate;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        QKApiAdapter.getInstance().setActivity(activity);
        UserInfo user = signInGuest();
        LoginNotifier notifier = QuickSDK.getInstance().getLoginNotifier();
        if (notifier != null) {
            notifier.onSuccess(user);
        }
        FloatToolBar.create(activity);
        FloatToolBar.show();
    }

    /** Makes a new guest (uid "qk" + counter, random hex token) and keeps it as the current user. */
    public synchronized UserInfo signInGuest() {
        guestCounter++;
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        UserInfo user = new UserInfo();
        user.setUID("qk" + (100000 + guestCounter));
        user.setUserName("guest" + guestCounter);
        user.setToken(token.toString());
        userInfo = user;
        Log.d("QuickSDK", "guest signed in: " + user.getUID());
        return user;
    }

    /** Clears the current user and tells the logout notifier. */
    public void logout(Activity activity) {
        userInfo = null;
        LogoutNotifier notifier = QuickSDK.getInstance().getLogoutNotifier();
        if (notifier != null) {
            notifier.onSuccess();
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreate) {
        this.gameRoleInfo = gameRoleInfo;
        this.roleCreate = isCreate;
        Log.d("QuickSDK", "role " + gameRoleInfo.getGameRoleID() + " kept, create=" + isCreate);
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean isRoleCreate() {
        return roleCreate;
    }
}
