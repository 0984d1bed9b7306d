/*
 * Answers network questions through the Android ConnectivityManager and WifiManager system
 * services, which each method fetches on every call from the application context in App.sContext.
 * The overall check is true when either Wi-Fi or the mobile network reports connected, and the
 * Wi-Fi helpers expose DHCP details and the current SSID.
 */
package com.valneza.sanguo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.valneza.sanguo.App;

public class NetUtil {

    public static boolean isNETConnected() {
        // Wi-Fi is tested first, and the mobile lookup runs only when Wi-Fi is not connected
        // because || short-circuits.
        return isWIFIConnectivity() || isMobleConnectivity();
    }

    /*
     * 判断wifi连接状态
     */
    public static boolean isWIFIConnectivity() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.sContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo returns null when the device has no network of this type, and that case
        // counts as not connected.
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }

        return false;
    }

    /*
     * 判断mobel连接状态
     */
    public static boolean isMobleConnectivity() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.sContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            return networkInfo.isConnected();
        }
        return false;
    }

    public static DhcpInfo getDHCP() {
        WifiManager wManagerForCheck = (WifiManager) App.sContext
                .getSystemService(Context.WIFI_SERVICE);

        // DHCP details are returned only while Wi-Fi is enabled, so callers must handle null
        // otherwise.
        if (wManagerForCheck.isWifiEnabled()) {
            return wManagerForCheck.getDhcpInfo();
        }


        return null;

    }

    public static String getWifiInfo() {
        // Starts as an empty string so callers get a non-null result when no connection info is
        // available.
        String wifiId = "";

        WifiManager wifiMgr = (WifiManager) App.sContext
                .getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifiMgr.getConnectionInfo();
        if (info != null) {
            // Android reports an SSID wrapped in double quotes when it decodes as UTF-8, so
            // callers comparing names may need to strip them.
            wifiId = info.getSSID();
        }

        return wifiId;
    }

}
