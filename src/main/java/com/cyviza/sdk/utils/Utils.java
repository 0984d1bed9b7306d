/*
 * Helpers for the account requests: debug logging, lenient number parsing, null-to-empty mapping,
 * building the request JSON, and its Base64 coding.
 */
package com.cyviza.sdk.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.cyviza.sdk.data.ConfigInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class Utils {
    public static boolean sDebug = false;

    public static void E(String msg) {
        // Errors are logged only while sDebug is set to true.
        if (sDebug) {
            Log.e("cyviza_sdk", msg);
        }
    }

    /**
     * 渠道号，非数字时为1
     */
    public static int checkCoopId(String coop) {
        try {
            // null makes trim throw; the exception is caught, giving 1 as well.
            return Integer.parseInt(coop.trim());
        } catch (Exception e) {
            return 1;
        }
    }

    public static int checkInt(Object value) {
        try {
            // Example: "  12 " gives 12; null becomes "null" and gives 0.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String checkEmpty(Object value) {
        // Both Java null and JSONObject.NULL map to "", so values read from JSON are never null.
        return value == null || JSONObject.NULL.equals(value) ? "" : String.valueOf(value);
    }

    /**
     * 请求账号接口的JSON：ac为请求类型
     */
    public static String getJsonInfo(String type, Context context, String user, String password, ConfigInfo configInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("ac", type);
            json.put("username", user);
            json.put("password", password);
            json.put("appid", configInfo.getAPPID());
            json.put("coopid", configInfo.getCOOPID());
            json.put("package", context.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 请求内容编码：UTF-8文本的Base64
     */
    public static String toEncode(String text) {
        // NO_WRAP keeps the output on one line so it can go into a request body unbroken.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * toEncode的逆过程，用于解析账号接口的应答
     */
    public static String jsonDecoder(String text) {
        // Input is trimmed and DEFAULT accepts line breaks, so wrapped or padded responses still
        // decode.
        return new String(Base64.decode(text.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
