/*
 * Loads the appConfig.properties asset once, in a static initializer that runs the first time the
 * class is used, so App.sContext must already be set by then. getValue looks keys up in that table
 * and substitutes the fixed fallback "267" for missing or empty entries. getClip derives a value
 * from decrypted clipboard text and uses the same fallback.
 */
package com.valneza.sanguo.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valneza.sanguo.App;

import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {

    private static Properties properties;

    static {
        properties = new Properties();
        // Any failure while opening or reading the asset is only printed, which leaves properties
        // empty so every lookup falls back.
        try {
            InputStream is = App.sContext.getAssets().open("appConfig.properties");
            properties.load(is);
            is.close();
            Log.e("", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getValue(String key) {
        String property = properties.getProperty(key);
        if (TextUtils.isEmpty(property)){
            // A key that is absent (null) and a key present with an empty value both give the same
            // fallback.
            return  "267";
        }
        return property;
    }

    public String getClip() {
        String defaultChannelId = "267";
        String channel = defaultChannelId;
        try {
            ClipboardManager  myClipboard = (ClipboardManager)App.sContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // getPrimaryClip can be null when the clipboard is empty, and the resulting exception
            // lands in the catch, which returns the default.
            ClipData.Item item = myClipboard.getPrimaryClip().getItemAt(0);
            String code = item.getText().toString();
            if(TextUtils.isEmpty(code)){
                return defaultChannelId;
            }

            AESUtils aesUtils = new AESUtils("");
            code = aesUtils.decryptData(code);
            // Keeps everything after the first '='. For example, decrypted "channel=512" gives
            // "512", while text without '=' makes indexOf return -1, so the whole string is kept.
            channel = code.substring(code.indexOf("=") + 1);
            Log.e("substring", defaultChannelId);
            if (TextUtils.isEmpty(channel)) return defaultChannelId;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultChannelId;
        }
        return channel;
    }

}
