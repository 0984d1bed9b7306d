/*
 * Sets up the process when the application starts: it stores the application context in a static
 * field, starts UMeng analytics and push, registers the Xiaomi, Meizu and Huawei push channels,
 * and begins X5 web-core setup. The X5 callback sends a "loading_complete" broadcast that other
 * components can wait for. attachBaseContext installs MultiDex before onCreate runs, so classes in
 * secondary dex files can load during startup. The push resource package is set only in the main
 * process, which is found by matching the current pid against the running processes.
 */
package com.valneza.sanguo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.quicksdk.QuickSdkApplication;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class App extends QuickSdkApplication {
    /**
     * Starts empty, and nothing in this class assigns it.
     */
    public static String sGameUrl = "";
    /**
     * Holds the application context. It stays null until onCreate runs, so static readers such as
     * the payment code must run after the application is created.
     */
    public static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so the static context exists before any SDK callback might read it.
        sContext=this.getApplicationContext();
        UMConfigure.init(this, getResources().getString(R.string.umen_key),
                "UMeng", UMConfigure.DEVICE_TYPE_PHONE, getResources().getString(R.string.umen_server));
        PushAgent pushAgent = PushAgent.getInstance(this);
        // Application.onCreate runs in every process of the app, so this step is limited to the
        // process whose name equals the package name.
        if (isMainProcess()) {
            pushAgent.setResourcePackageName(getPackageName());
        }
        //注册推送服务
        pushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                Log.e("register", "注册成功：deviceToken：-------->  " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("register", "注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });
        MiPushRegistar.register(this, getResources().getString(R.string.xiaomi_id), getResources().getString(R.string.xiaomi_key));
        MeizuRegister.register(this, getResources().getString(R.string.meizu_id), getResources().getString(R.string.meizu_key));
        /**
         * 初始化华为离线推送，普通接入点
         */
        HuaWeiRegister.register(this);

        //x5内核初始化回调，加载结束后发出loading_complete广播
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            // When the X5 core loads, the broadcast is always sent. When it does not, the
            // broadcast goes out only on API 23 (M) or later, so on older devices no
            // "loading_complete" arrives.
            public void onViewInitFinished(boolean isX5Core) {
               Log.e("app_init"," onViewInitFinished is " + isX5Core);
                if (isX5Core){
                    Log.e("app_enent_send","app_enent_send"+isX5Core);
                    sendBroadcast(new Intent("loading_complete"));
                }else {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        Log.e("app_init_failie","6.0"+isX5Core);
                        sendBroadcast(new Intent("loading_complete"));
                    }
                }
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(),  cb);
    }
    /**
     * Returns false if the current pid is not found among the running processes, because the name
     * then stays "" and never equals the package name.
     */
    public boolean isMainProcess() {
        return getApplicationContext().getPackageName()
                .equals(getCurrentProcessName());
    }

    private String getCurrentProcessName() {
        int currentPid = android.os.Process.myPid();
        String currentProcessName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Every entry is scanned, and the last one whose pid matches sets the name.
        for (ActivityManager.RunningAppProcessInfo process : manager
                .getRunningAppProcesses()) {
            if (process.pid == currentPid) {
                currentProcessName = process.processName;
            }
        }
        return currentProcessName;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex must be installed here, after the base context is attached and before onCreate,
        // so secondary dex classes resolve during startup.
        super.attachBaseContext(base);
       MultiDex.install(this);
    }
}
