/*
 * Hosts the game in a WebView whose address comes from a remote app list fetched after an SDK
 * login. onCreate reads the SDK_CHANNEL manifest metadata to pick SfrzSdkConfig or
 * QucickSdkConfig, initialises it and registers exit, logout and switch listeners, and every
 * lifecycle callback afterwards is forwarded to that config. A connectivity broadcast starts login
 * while no WebView exists. A successful login or account switch saves uid and token and fetches
 * the list, and setData uses the matching entry to clear stale local resources, build the game URL
 * and show the WebView. Logout clears the saved user and logs in again.
 */
package com.valneza.sanguo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.valneza.sanguo.App;
import com.valneza.sanguo.R;
import com.valneza.sanguo.entry.PackageInfo;
import com.valneza.sanguo.listener.OnExitListener;
import com.valneza.sanguo.listener.OnInitListener;
import com.valneza.sanguo.listener.OnLoginListener;
import com.valneza.sanguo.listener.OnLogoutListener;
import com.valneza.sanguo.listener.OnSwitchListener;
import com.valneza.sanguo.sdkConfig.BaseSdkConfig;
import com.valneza.sanguo.sdkConfig.QucickSdkConfig;
import com.valneza.sanguo.sdkConfig.SfrzSdkConfig;
import com.valneza.sanguo.utils.DeleteFileUtil;
import com.valneza.sanguo.utils.NetUtils;
import com.valneza.sanguo.utils.PrefNormalUtils;
import com.valneza.sanguo.utils.Utils;
import com.valneza.sanguo.webview.MyWebChromeClient;
import com.valneza.sanguo.webview.MyWebViewClient;
import com.quicksdk.Extend;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
    /**
     * Fetched by getLoadUrl; the response must parse as a JSON array of PackageInfo.
     */
    public static final String GET_APP_INFO = "https://appinfo.example/info.json";
    private WebView wbContent;
    /**
     * Static, so it is shared by every instance of this activity; it is true for 1500 ms after the
     * first back press.
     */
    private static boolean isExit = false;
    private BaseSdkConfig mSdkConfig;
    private IntentFilter intentFilter;
    private MyBroadcastReceiver myBroadcastReceiver;
    private String mSdkChannel = "";// 渠道名


    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        myBroadcastReceiver = new MyBroadcastReceiver();
        // onCreate never calls login directly; the first login is started from this receiver, and
        // later ones from the logout listener.
        registerReceiver(myBroadcastReceiver, intentFilter);

        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            mSdkChannel = appInfo.metaData.getString("SDK_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Any channel value other than exactly "SFRZ", including the empty default, selects
        // QucickSdkConfig.
        if ("SFRZ".equals(mSdkChannel)) {
            mSdkConfig = new SfrzSdkConfig();
        } else {
            mSdkConfig = new QucickSdkConfig();
        }
        // init runs before the listener registrations and before onCreate is forwarded, because
        // SfrzSdkConfig ignores every call made before it has a manager.
        mSdkConfig.init(this, new OnInitListener() {
            @Override
            public void onSuccess() {
                Log.e("app_init_success", "app_init_success");
            }

            @Override
            public void onFailure(String msg) {
                Log.e("app_init_Failure", msg);
            }
        });
        // Also called from finish. SfrzSdkConfig's exit acts only when the activity is finishing,
        // which is not the case here.
        mSdkConfig.exit(this, new OnExitListener() {
            @Override
            public void onSuccess() {
                Log.e("app_exit_Success", "app_exit_Success");
            }

            @Override
            public void onFailure(String code, String msg) {
                Log.e("app_exit_Failure", msg);
            }
        });
        mSdkConfig.logout(new OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                // Restoring the original layout hides the game, but wbContent keeps its old
                // reference, so the receiver's null check still blocks a new login.
                MainActivity.this.setContentView(R.layout.activity_main);
                // 删除已经登录用户
                PrefNormalUtils.getInstance(MainActivity.this)
                        .putJsonBean("user", null);
                login();
                Log.e("app_LogoutSuccess", "LogoutSuccess");
            }

            @Override
            public void onLogoutFailure(String code, String msg) {
                Log.e("app_LogoutFailure", msg);
            }

        });
        mSdkConfig.switchAccount(new OnSwitchListener() {
            @Override
            public void onSwitchSuccess(String uid, String sign) {
                // An account switch takes the same path as a successful login.
                setLoginInfo(uid, sign);
                Log.e("app_SwitchSuccess", "app_SwitchSuccess");
            }

            @Override
            public void onSwitchCancel() {
                Log.e("app_SwitchCancel", "app_SwitchCancel");
            }

            @Override
            public void onSwitchFailure(String code, String msg) {
                Log.e("app_SwitchFailure", "onSwitchFailure" + msg);
            }
        });
        mSdkConfig.onCreate(this);

    }

    private void initWeb(String url) {
        // A new WebView is built on each call, so every successful login or switch replaces the
        // one held in wbContent.
        wbContent = new WebView(this);
        WebSettings webSetting = wbContent.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Both clients get the same config instance that receives this activity's lifecycle calls.
        wbContent.setWebViewClient(new MyWebViewClient(this, mSdkConfig));
        wbContent.setWebChromeClient(new MyWebChromeClient(this, mSdkConfig));
        wbContent.loadUrl(url);
        // The WebView replaces activity_main as the whole content view.
        setContentView(wbContent);

    }

    public void getLoadUrl() {
        // The fetch and Gson parsing run in doInBackground, off the main thread. onPostExecute
        // runs on the main thread, where setData can change views.
        new AsyncTask<String, Void, List<PackageInfo>>() {
            @Override
            protected List<PackageInfo> doInBackground(String... strings) {
                String url = strings[0];
                String json = NetUtils.postGetJson(url);
                Gson gson = new Gson();
                try {
                    return gson.fromJson(json, new TypeToken<List<PackageInfo>>() {
                    }.getType());
                } catch (JsonParseException e) { // not the app list, e.g. an error page
                    // null is ignored by onPostExecute, which leaves the current screen as it is.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<PackageInfo> list) {
                if (list != null) {
                    Log.e("list", list.toString());
                    setData(list);
                }
            }
        }.execute(GET_APP_INFO);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mSdkConfig != null) {
            mSdkConfig.onStart(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mSdkConfig != null) {
            mSdkConfig.onRestart(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSdkConfig != null) {
            mSdkConfig.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSdkConfig != null) {
            mSdkConfig.onResume(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSdkConfig != null) {
            mSdkConfig.onStop(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mSdkConfig != null) {
            mSdkConfig.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSdkConfig != null) {
            mSdkConfig.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // super.finish runs first so that isFinishing is already true when exit checks it.
        super.finish();

        mSdkConfig.exit(this,
                new OnExitListener() {
                    @Override
                    public void onSuccess() {
                        Log.e("app_exit_Success", "app_exit_Success");

                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        Log.e("app_exit_Failure", msg);

                    }
                });
    }

    private void setData(List<PackageInfo> list) {
        // Only entries whose pkg equals this fixed name are used. If none match, nothing is
        // loaded; if several match, each rebuilds the WebView in list order.
        String packageName = "com.bgsg.bgsg";
        for (int i = 0; i < list.size(); i++) {
            if (packageName.equals(list.get(i).getPkg())) {
                //获取本地版本号
                int localVersion = PrefNormalUtils.getInstance(App.sContext).getInt(App.sContext.getPackageName(), 0);
                //删除旧版本资源
                if (list.get(i).getVer() != localVersion) {
                    String delName = Environment.getExternalStorageDirectory() + File.separator + "/" + App.sContext.getPackageName();
                    Log.e("android_path", delName);
                    boolean isSuccess = DeleteFileUtil.deleteDirectory(delName);
                    Log.e("delete", "删除旧版本" + isSuccess);
                    // The new version is stored whether or not the delete succeeded, so a failed
                    // delete is not retried on the next run.
                    PrefNormalUtils.getInstance(App.sContext)
                            .putInt(App.sContext.getPackageName(), list.get(i).getVer());
                } else {
                    Log.e("delete", "已是最新版本，无需删除");
                }
                String url = list.get(i).getUrl();
                // These values were saved by setLoginInfo just before the list was fetched.
                String uid = PrefNormalUtils.getInstance(this).getString("uid", "");
                String token = PrefNormalUtils.getInstance(this).getString("token", "");
                String channelType = Extend.getInstance().getChannelType() + "";
                String loadUrl = Utils.appendLogin(url, uid, channelType, token);

                String substring = url.substring(url.indexOf("//") + 2);
                String host = "";
                if (substring.contains("/")) {
                    int index = substring.indexOf("/");
                    host = substring.substring(0, index);

                } else {
                    if (substring.contains("?")) {
                        int index = substring.indexOf("?");
                        host = substring.substring(0, index);
                    } else {
                        host = substring;
                    }
                }
                // Kept in a static field on App so that other code can read it.
                App.sGameUrl = "http://gm-" + host + "/api/share_recharge";
                Log.e("init_url", Utils.appendUrl(loadUrl));
                Log.e("share_url", App.sGameUrl);
                // The same appendUrl result that was logged above is loaded.
                initWeb(Utils.appendUrl(loadUrl));
            }
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSdkConfig != null) {
            mSdkConfig.onDestroy(this);
        }
        if (myBroadcastReceiver != null) {
            // Paired with the registration in onCreate.
            unregisterReceiver(myBroadcastReceiver);
        }
    }

    public void login() {
        Log.e("app_login", "app_login");
        // Both cancel and failure show a toast and start login again at once, so the flow repeats
        // until a login succeeds.
        mSdkConfig.login(this,
                new OnLoginListener() {
                    @Override
                    public void onLoginSuccess(String uid, String sign) {
                        setLoginInfo(uid, sign);
                        Log.e("app_onLoginSuccess", uid);
                    }

                    @Override
                    public void onLoginCancel() {
                        Toast.makeText(MainActivity.this, "取消登录",
                                Toast.LENGTH_SHORT).show();
                        login();
                        Log.e("app_onLoginCancel", "取消登录");
                    }

                    @Override
                    public void onLoginFailure(String code, String msg) {
                        Toast.makeText(MainActivity.this, "登录失败" + msg,
                                Toast.LENGTH_SHORT).show();
                        login();
                        Log.e("app_Failure", "登录失败");
                    }
                });
    }

    private void setLoginInfo(String uid, String sign) {
        PrefNormalUtils.getInstance(this).putString("uid", uid);
        PrefNormalUtils.getInstance(this).putString("token", sign);
        // uid and token are saved first because setData reads them back from preferences to build
        // the game URL.
        getLoadUrl();
    }

    @Override
    public void onBackPressed() {
        exitBy2Click();
    }

    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
                    .show();
            // The reset runs on the Timer's own thread after 1500 ms; a second back press within
            // that window calls finish.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 1500);
        } else {
            finish();
        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("app_receiver", "receiver");
            // onReceive runs on the main thread, so this Handler posts the one-second delayed
            // check there.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Once initWeb has run, wbContent never becomes null again, so later
                    // connectivity changes never start another login.
                    if (wbContent == null) { // not while the game is on
                        login();
                    }
                }
            }, 1000);
        }
    }


}
