/*
 * Wrapper for reads and writes in the private "pref_normal" preferences.
 */
package com.valneza.sanguo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 普通数据的SharedPreferences存取
 */
public class PrefNormalUtils {
    private final SharedPreferences sp;

    private PrefNormalUtils(Context context) {
        // The application context avoids holding an Activity alive through this object.
        sp = context.getApplicationContext().getSharedPreferences("pref_normal", Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences本身已按名称缓存，这里每次包装当前应用的实例
     */
    public static PrefNormalUtils getInstance(Context context) {
        return new PrefNormalUtils(context);
    }

    public void putString(String key, String value) {
        // commit writes synchronously before returning; the same holds for putInt and putJsonBean.
        sp.edit().putString(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    /**
     * 对象以JSON保存，传null则删除该项
     */
    public void putJsonBean(String key, Object bean) {
        // null removes the key, so later getString calls return the default.
        if (bean == null) {
            sp.edit().remove(key).commit();
        } else {
            sp.edit().putString(key, new Gson().toJson(bean)).commit();
        }
    }
}
