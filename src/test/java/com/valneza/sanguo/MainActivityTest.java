/*
 * Checks what MainActivity does when it starts and when the network changes. The SDK config class
 * follows the SDK_CHANNEL value Host.start writes, and the start records init and onCreate in the
 * Sdk call list. It also shows the loading text. Login runs one second after the connectivity
 * broadcast and stores the User's uid and token, and a later broadcast does not repeat it.
 */
package com.valneza.sanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.tencent.smtt.sdk.WebView;
import com.valneza.sanguo.sdkConfig.QucickSdkConfig;
import com.valneza.sanguo.sdkConfig.SfrzSdkConfig;
import com.valneza.sanguo.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsLoadingAndPicksChannelFromManifest() {
        // The Sdk call list is shared across tests, so it is cleared to count only this start's
        // calls.
        Sdk.getInstance().calls.clear();
        MainActivity quick = Host.start("QUICK").get();
        assertTrue(ReflectionHelpers.getField(quick, "mSdkConfig") instanceof QucickSdkConfig);
        assertTrue(Sdk.getInstance().calls.containsAll(java.util.Arrays.asList("init", "onCreate")));
        assertTrue(Host.texts(quick.findViewById(android.R.id.content)).contains("游戏加载中"));

        MainActivity sfrz = Host.start("SFRZ").get();
        assertTrue(ReflectionHelpers.getField(sfrz, "mSdkConfig") instanceof SfrzSdkConfig);
    }

    @Test
    public void networkChangeLogsInOneSecondLater() {
        MainActivity activity = Host.start("QUICK").get();
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // 990 ms is just under the one-second delay, so no login may have happened yet; the next
        // 20 ms crosses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(990));
        assertEquals("", Host.pref("uid"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(User.getInstance().getUserInfo().getUID(), Host.pref("uid"));
        assertEquals(User.getInstance().getUserInfo().getToken(), Host.pref("token"));
        // while the game is on, a change (wifi to mobile, say) does not log in and reload again
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(Host.until(() -> content.getChildAt(0) instanceof WebView));
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A single "app_login" entry means the second broadcast caused no second login.
        assertEquals(1, ShadowLog.getLogsForTag("app_login").size());
    }
}
