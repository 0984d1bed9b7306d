/*
 * Chooses a BaseConfig subclass from the running app's package name through a lazily created
 * shared instance. getUrl builds a new config object on each call and returns null when the
 * package name is not in its list.
 */
package com.valneza.sanguo.config;

import android.content.Context;

/**
 * 选择配置
 */

public class ConfigManager {
    private static ConfigManager mConfigManager = null;
    private final Context context;

    public ConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their context argument and return the instance built on the first call.
     */
    public static ConfigManager getInstance(Context context){
        if (mConfigManager==null){
            mConfigManager= new ConfigManager(context);
        }
        return mConfigManager;
    }


    /**
     * For example, the application id "com.bgsg.bgsg" yields a BsbgConfig, while an unlisted
     * package leaves config null.
     */
    public BaseConfig getUrl() {
        BaseConfig config = null;
        final String packageName = context.getPackageName();
        switch (packageName) {
            case "com.dsqj.xyx":
                config = new XxyConfig();
                break;
            case "com.ydc.zzcq":
                config = new ZzcqConfig();
                break;
            case "com.valneza.sanguo":
                config = new SanguoConfig();
                break;
            case "com.dsqj.haishigp":
                config = new DsqjConfig();
                break;
            case "com.yiqizgy.haishigp":
                config = new YqqzyConfig();
                break;
            case "com.bgsg.bgsg":
                config = new BsbgConfig();
                break;
        }
        return config;
    }
}
