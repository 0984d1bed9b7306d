// Stand-in for QuickSDK (a third-party channel SDK that cannot be had here); written for this project.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.quicksdk.apiadapter.undefined.toolbar.FloatToolBar;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.utility.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Sdk {
    private static final Sdk instance = new Sdk();
    /** Every call that reached the SDK, in order: "init", "onCreate", "onStart", ... */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        record("init");
        AppConfig.getInstance().setProductCode(productCode);
        InitNotifier notifier = QuickSDK.getInstance().getInitNotifier();
        if (notifier != null) {
            notifier.onSuccess();
        }
    }

    public void onCreate(Activity activity) {
        record("onCreate");
    }

    public void onStart(Activity activity) {
        record("onStart");
    }

    public void onRestart(Activity activity) {
        record("onRestart");
    }

    public void onPause(Activity activity) {
        record("onPause");
    }

    public void onResume(Activity activity) {
        record("onResume");
    }

    public void onStop(Activity activity) {
        record("onStop");
    }

    public void onDestroy(Activity activity) {
        record("onDestroy");
        FloatToolBar.destroy();
    }

    public void onNewIntent(Intent intent) {
        record("onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("onActivityResult");
    }

    public void exit(Activity activity) {
        record("exit");
        activity.finish();
    }

    private void record(String call) {
        calls.add(call);
        Log.d("QuickSDK", "Sdk." + call);
    }
}
