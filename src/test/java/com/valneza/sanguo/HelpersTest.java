/*
 * Exercises helper classes on their own under Robolectric. Covered are the ProgressDialogUtil
 * popup, MarketAPI requests against StandInServers, PropertiesUtil reading an asset, and NetUtil
 * reading shadowed connectivity and Wi-Fi state. Also covered are ConfigManager's choice by
 * package name and MResource's lookup of ids by type and name. Each test sets up the shadow system
 * services it needs and reads results straight back, using Host.until where an answer arrives from
 * another thread.
 */
package com.valneza.sanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyviza.sdk.utils.ApiAsyncTask.ApiRequestListener;
import com.cyviza.sdk.utils.MResource;
import com.cyviza.sdk.utils.MarketAPI;
import com.cyviza.sdk.utils.ProgressDialogUtil;
import com.cyviza.sdk.utils.Utils;
import com.valneza.sanguo.config.*;
import com.valneza.sanguo.utils.NetUtil;
import com.valneza.sanguo.utils.PropertiesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private PopupWindow popup() {
        // Idling the main looper first runs any posted show or dismiss, so the newest popup is the
        // one fetched; popup and title always look at the latest popup.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getLatestPopupWindow();
    }

    private TextView title() {
        return popup().getContentView().findViewById(R.id.game_sdk_loading_title);
    }

    @Test
    public void progressDialogStartsUpdatesAndStops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressDialogUtil.startLoad(activity, "Loading map");
        PopupWindow first = popup();
        assertTrue(first.isShowing());
        assertEquals("Loading map", title().getText().toString());
        // A blank message hides the title instead of showing an empty line; the next non-blank
        // message makes it visible again.
        ProgressDialogUtil.UpdateMsg(" ");
        assertEquals(View.GONE, title().getVisibility());
        ProgressDialogUtil.UpdateMsg("Step 2");
        assertEquals(View.VISIBLE, title().getVisibility());
        assertEquals("Step 2", title().getText().toString());
        // no message: the handler's default text; a second start replaces the popup shown
        ProgressDialogUtil.startLoad(activity, null);
        assertEquals("loading...", title().getText().toString());
        assertFalse(first.isShowing());
        ProgressDialogUtil.stopLoad();
        assertFalse(popup().isShowing());
        // stopped, or started where no window can show it: nothing shows and nothing breaks
        ProgressDialogUtil.UpdateMsg("late");
        // The Application has no window token, so no popup can appear; the calls must still not
        // throw.
        ProgressDialogUtil.startLoad(app, "no window");
        ProgressDialogUtil.UpdateMsg("late");
        assertFalse(popup().isShowing());
    }

    @Test
    public void marketApiPostsOrGetsAndReportsAnswersAndErrors() {
        StandInServers.start();
        List<String> got = new CopyOnWriteArrayList<>();
        // Answers arrive off the test thread, hence the CopyOnWriteArrayList; each entry is the
        // request's method code followed by the result, or by "error" and the status (4 logout, 34
        // checkOrder, 32 accessTokenQQ here).
        ApiRequestListener listener = new ApiRequestListener() {
            public void onSuccess(int method, Object result) {
                got.add(method + " " + result);
            }

            public void onError(int method, int statusCode) {
                got.add(method + " error " + statusCode);
            }
        };
        // a '#' ends a URL (its fragment is not sent) but not a form body: POST vs GET shows
        MarketAPI.logoutServer(app, listener, "bob#7");
        assertTrue(Host.until(() -> got.size() == 1));
        assertEquals("4 {\"code\":1,\"username\":\"bob#7\"}", got.get(0));
        assertTrue(StandInServers.loggedOut.contains("bob#7"));
        MarketAPI.checkOrder(app, listener, "SO9#7");
        assertTrue(Host.until(() -> got.size() == 2));
        // Only "SO9" comes back, so "#7" was cut off as a fragment, which shows checkOrder sends
        // its value in a GET URL.
        assertTrue(got.get(1), got.get(1).startsWith("34 {\"code\":1,\"ac\":\"SO9\","));
        // a malformed form value is refused (500); the QQ host does not resolve here
        MarketAPI.logoutServer(app, listener, "%zz");
        assertTrue(Host.until(() -> got.size() == 3));
        assertEquals("4 error 500", got.get(2));
        MarketAPI.accessTokenQQ(app, listener, "token");
        assertTrue(Host.until(() -> got.size() == 4));
        // A status of -1 is reported when no HTTP answer arrives at all, as with a host that does
        // not resolve.
        assertEquals("32 error -1", got.get(3));
    }

    @Test
    public void propertiesReadAssetAndClipboardFallsBack() {
        // A key present in the asset returns its value, while a missing key and getClip both
        // return "267".
        assertEquals("1001", PropertiesUtil.getValue("channelid"));
        assertEquals("267", PropertiesUtil.getValue("missing"));
        assertEquals("267", new PropertiesUtil().getClip());
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Even a clipboard text of the "channel=" form leaves getClip at "267".
        clip.setPrimaryClip(ClipData.newPlainText("", "channel=2002"));
        assertEquals("267", new PropertiesUtil().getClip());
    }

    @Test
    public void netUtilFollowsTheHost() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is connected and mobile disconnected, so the Wi-Fi check is true, the mobile check
        // false and the overall check true.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertTrue(NetUtil.isWIFIConnectivity());
        assertFalse(NetUtil.isMobleConnectivity());
        assertTrue(NetUtil.isNETConnected());
        // With the Wi-Fi entry removed, only the disconnected mobile network is left, so nothing
        // counts as connected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertFalse(NetUtil.isNETConnected());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        shadowOf(wifi).setDhcpInfo(dhcp);
        // getDHCP gives null while Wi-Fi is off and the very DhcpInfo instance set on the shadow
        // once it is on.
        wifi.setWifiEnabled(false);
        assertNull(NetUtil.getDHCP());
        wifi.setWifiEnabled(true);
        assertSame(dhcp, NetUtil.getDHCP());
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(wifi).setConnectionInfo(info);
        // The SSID comes back wrapped in quotes, as WifiInfo reports it.
        assertEquals("\"home\"", NetUtil.getWifiInfo());
    }

    @Test
    public void configManagerPicksTheConfigOfThePackage() {
        // The test app's own package resolves to BsbgConfig.
        assertTrue(ConfigManager.getInstance(app).getUrl() instanceof BsbgConfig);
        Map<String, Class<?>> configs = Map.of("com.dsqj.xyx", XxyConfig.class, "com.ydc.zzcq", ZzcqConfig.class,
                "com.valneza.sanguo", SanguoConfig.class, "com.dsqj.haishigp", DsqjConfig.class,
                "com.yiqizgy.haishigp", YqqzyConfig.class, "com.bgsg.bgsg", BsbgConfig.class);
        // Each package name is the assertion message, so a failing mapping names its package.
        configs.forEach((pkg, type) -> assertEquals(pkg, type, new ConfigManager(named(pkg)).getUrl().getClass()));
        assertNull(new ConfigManager(named("com.unlisted.game")).getUrl());
    }

    private Context named(String pkg) {
        // Only getPackageName is overridden; everything else goes to app, so ConfigManager sees
        // another package with the same resources.
        return new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return pkg;
            }
        };
    }

    @Test
    public void mResourceFindsIdsAndLogsMissingOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(R.layout.game_sdk_progress_dialog, MResource.getIdByName(activity, "layout", "game_sdk_progress_dialog"));
        assertEquals(R.id.game_sdk_loading_title, MResource.getIdByName(app, "id", "game_sdk_loading_title"));
        // The global debug flag is switched on for the failing lookups and restored in finally so
        // it does not leak into other tests.
        boolean debug = Utils.sDebug;
        Utils.sDebug = true;
        try {
            // A name with no resource gives 0, a value no real resource id takes.
            assertEquals(0, MResource.getIdByName(activity, "id", "no_such_view"));
            assertEquals(0, MResource.getIdByName(app, "anim", "no_such_anim"));
        } finally {
            Utils.sDebug = debug;
        }
        // All messages under the tag are joined into one string so a single contains check covers
        // both missing names.
        String log = ShadowLog.getLogsForTag("cyviza_sdk").stream().map(item -> item.msg).reduce("", String::concat);
        assertTrue(log, log.contains("no_such_view") && log.contains("no_such_anim"));
    }
}
