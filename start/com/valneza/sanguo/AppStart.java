/*
 * Launches the app once under Robolectric the way a phone would, then prints what is on screen and
 * what was logged; it asserts nothing. run calls StandInServers.start() and edits the package
 * record, setting its signature and an optional SDK_CHANNEL metadata entry, before it builds
 * MainActivity from the launcher intent, so those values are already in place at launch. settle
 * alternates looper time with real time so that main-thread and background work both move on.
 * print walks every window through dump.
 */
package com.valneza.sanguo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.valneza.sanguo.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StandInServers;

/**
 * The start: runs the app in Robolectric as a phone would and prints what the screen holds.
 * Run through ./start, which passes the channel (SFRZ or none) as the system property "channel".
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        StandInServers.start();
        // This is the record that Robolectric's package manager itself returns, so edits to it
        // show up in later queries.
        android.content.pm.PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.bgsg.bgsg");
        // a phone's APK is signed
        app.signatures = new Signature[] {new Signature("30820122300d06092a864886f70d01")};
        String channel = System.getProperty("channel", "");
        if (!channel.isEmpty()) {
            app.applicationInfo.metaData.putString("SDK_CHANNEL", channel);
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bgsg.bgsg");
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // settling begins.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        settle(2);
        print("after start");
        // the system's broadcast when the network comes up
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        settle(8);
        print("after network change");
        System.out.println("---- log ----");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }

    /** Lets the main looper and the app's background work run for the given seconds. */
    private static void settle(int seconds) throws InterruptedException {
        // seconds * 10 steps of 100 ms: settle(2) gives 20 steps, about 2 s of looper time and 2 s
        // of wall time; the sleep lets other threads post their results before the next idle.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void print(String when) {
        System.out.println("==== screen " + when + " ====");
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            System.out.println("window " + window.getClass().getSimpleName());
            dump(window, "  ");
        }
        // Only the latest toast is printed, so an earlier one from the same phase is not shown.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void dump(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view instanceof TextView) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view instanceof WebView) {
            line += " url=" + ((WebView) view).getUrl();
        }
        System.out.println(line);
        // A web view's own children are not walked; its URL line stands for its content.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
