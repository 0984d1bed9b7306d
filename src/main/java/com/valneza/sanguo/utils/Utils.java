/*
 * URL helpers. They append login and channel parameters, and split "cmd::k=v&..." commands or
 * pay-link queries into maps. They also open QQ chat or group links through ACTION_VIEW intents.
 */
package com.valneza.sanguo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Utils {
    public static final String CHANNEL_KEY = "channelid";

    /**
     * 拼接登录参数
     */
    public static String appendLogin(String url, String uid, String channelType, String token) {
        // Each value is percent-encoded with Uri.encode; the base URL is used as given.
        return url + (url.contains("?") ? "&" : "?") + "uid=" + Uri.encode(uid)
                + "&channeltype=" + Uri.encode(channelType) + "&token=" + Uri.encode(token);
    }

    /**
     * 拼接渠道号，已有时不再拼接
     */
    public static String appendUrl(String url) {
        // A plain substring test, so any existing "channelid=" anywhere in the URL stops the
        // append.
        if (url.contains(CHANNEL_KEY + "=")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + CHANNEL_KEY + "=" + PropertiesUtil.getValue(CHANNEL_KEY);
    }

    /**
     * uploadroleinfo::key=value&key=value
     */
    public static Map<String, String> getUserInfo(String url) {
        return toMap(url.substring(url.indexOf("::") + 2));
    }

    /**
     * 支付链接的查询参数
     */
    public static Map<String, String> getPayMap(String url) {
        // With no '?', indexOf gives -1, so the whole string is parsed as the query.
        return toMap(url.substring(url.indexOf("?") + 1));
    }

    /**
     * Values are not URL-decoded. A pair with no '=' or starting with '=' is skipped, and a
     * repeated key keeps its last value.
     */
    private static Map<String, String> toMap(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int index = pair.indexOf("=");
            if (index > 0) {
                map.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return map;
    }

    /**
     * QQ聊天：mqqwpa://im/chat?chat_type=wpa&uin=QQ号
     */
    public static void pushQQ(Activity activity, String url) {
        try {
            // With no app to handle the URI, startActivity throws; the failure is only logged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Log.e("pushQQ", "未安装QQ " + e);
        }
    }

    /**
     * 加QQ群：mqqopensdkapi://bizAgent/qm/qr?url=...
     */
    public static boolean joinQQGroup(String url, Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            // true means an activity was started, and false means none could handle the link.
            return true;
        } catch (Exception e) {
            Log.e("joinQQGroup", "未安装QQ " + e);
            return false;
        }
    }
}
