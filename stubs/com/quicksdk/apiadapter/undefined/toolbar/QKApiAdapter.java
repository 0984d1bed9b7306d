// Stand-in for QuickSDK (a third-party channel SDK that cannot be had here); written for this project.
package com.quicksdk.apiadapter.undefined.toolbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.quicksdk.utility.AppConfig;

/** The functions behind the floating toolbar's menu. */
public class QKApiAdapter {
    private static final QKApiAdapter instance = new QKApiAdapter();
    private Activity activity;

    public static QKApiAdapter getInstance() {
        return instance;
    }

    /** The activity the user logged in from; the dialogs are shown on it. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Help. */
    public void openZFWindow() {
        showDialog("帮助", "游戏帮助\n产品代码: " + AppConfig.getInstance().getProductCode());
    }

    public void openUserCenter() {
        UserInfo user = User.getInstance().getUserInfo();
        showDialog("用户中心", user == null ? "未登录" : "UID: " + user.getUID());
    }

    /** Signs another guest in and tells the switch-account notifier. */
    public void switchAccount() {
        UserInfo user = User.getInstance().signInGuest();
        SwitchAccountNotifier notifier = QuickSDK.getInstance().getSwitchAccountNotifier();
        if (notifier != null) {
            notifier.onSuccess(user);
        }
    }

    /** Logs the user out. */
    public void openQuitWindow() {
        User.getInstance().logout(activity);
    }

    /** Quit game: tells the exit notifier. */
    public void openQuitGameWindow() {
        ExitNotifier notifier = QuickSDK.getInstance().getExitNotifier();
        if (notifier != null) {
            notifier.onSuccess();
        }
    }

    private void showDialog(String title, String message) {
        if (activity == null || activity.isFinishing()) {
            Log.w("QuickSDK", "no activity for dialog: " + title);
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("确定", null).show();
    }
}
