/*
 * Shared launch and wait helpers for the Robolectric tests. start puts the channel into the shadow
 * package's manifest metadata, adds a signature and builds MainActivity from the launcher intent.
 * loggedIn and game build on start: they send the connectivity broadcast, then wait for login and
 * for the web view. until is the polling loop every test waits with. It advances the main looper's
 * clock and also sleeps in real time, so posted main-thread work and real background threads both
 * get to finish.
 */
package com.valneza.sanguo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.quicksdk.apiadapter.undefined.toolbar.FloatToolBar;
import com.valneza.sanguo.ui.MainActivity;
import com.valneza.sanguo.utils.PrefNormalUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServers;

/** Starts the app as the launcher does and lets its background work run. */
public final class Host {

    public static ActivityController<MainActivity> start(String channel) {
        StandInServers.start();
        // Removes any floating toolbar left by an earlier test, so each start creates a fresh one.
        FloatToolBar.destroy();
        // Marks external storage as mounted so the app's external storage paths are usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        android.content.pm.PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.bgsg.bgsg");
        // MainActivity picks its SDK config from this SDK_CHANNEL metadata entry, as
        // MainActivityTest checks.
        app.applicationInfo.metaData.putString("SDK_CHANNEL", channel);
        // a phone's APK is signed
        app.signatures = new Signature[] {new Signature("30820122300d06092a864886f70d01")};
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bgsg.bgsg");
        // setup runs create, start, resume and makes the activity visible.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Starts the QuickSDK app and logs in through the network-change broadcast. */
    public static MainActivity loggedIn() {
        MainActivity activity = start("QUICK").get();
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // The uid stays empty until login stores it; the wait's result is not checked here, so
        // callers fail in their own assertions instead.
        until(() -> !pref("uid").isEmpty());
        return activity;
    }

    /** Logs in and waits for the game page's web view (its context is the activity). */
    public static WebView game() {
        ViewGroup content = loggedIn().findViewById(android.R.id.content);
        // The game's web view replaces the loading layout as the content view's first child.
        until(() -> content.getChildAt(0) instanceof WebView);
        return (WebView) content.getChildAt(0);
    }

    public static String pref(String key) {
        // The empty-string default lets callers test for absence with isEmpty rather than null.
        return PrefNormalUtils.getInstance(RuntimeEnvironment.getApplication()).getString(key, "");
    }

    /** The words of every text view under the given view. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            // Each text gets a "|" after it, so callers can match whole labels such as "Guest|" or
            // an exact ordered list.
            return ((TextView) view).getText() + "|";
        }
        StringBuilder words = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                words.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return words.toString();
    }

    /** Runs the main looper and waits until the condition holds (10 s at most). */
    public static boolean until(BooleanSupplier condition) {
        // 200 rounds of 50 ms of looper time plus 50 ms of real sleep give about 10 seconds of
        // wall time at most; the condition is checked right after idling, so work that just became
        // due counts.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Rethrown unchecked because BooleanSupplier-based callers do not declare
                // InterruptedException.
                throw new RuntimeException(e);
            }
        }
        return false;
    }
}
