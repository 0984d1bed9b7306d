/*
 * Acts as the single entry point the game logic calls for init, login, logout, payment, role
 * reporting, lifecycle events and exit, and forwards each call to one channel implementation that
 * is loaded by reflection. Static fields hold the state that all calls share: the channel name,
 * the app id read from the manifest and the logged-in user id. getInstance must run first, because
 * its constructor loads the channel object. init then reads the app id that login and pay send to
 * the server. Third-party logins are checked with the server before success is reported, and pay
 * asks the server for an order before the channel's own pay flow starts.
 */
package com.cyviza.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.cyviza.sdk.listener.LoginResult;
import com.cyviza.sdk.listener.OnExitListener;
import com.cyviza.sdk.listener.OnInitListener;
import com.cyviza.sdk.listener.OnLoginListener;
import com.cyviza.sdk.listener.OnLogoutListener;
import com.cyviza.sdk.listener.OnPaymentListener;
import com.cyviza.sdk.utils.SFLog;
import com.cyviza.sdk.utils.TrackingIOReporter;
import com.cyviza.sdk.web.GetDataImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联运SDK管理类 封装各渠道SDK实现插件化， 抽取公共逻辑：如设置支付请求参数，上报设备信息等
 *
 */
public class UnionSDKManager implements IUnionSDK {

    /**
     * Fallback channel name used when the manifest gives none. Login compares channel_name with it
     * to decide whether a server check is needed.
     */
    private static final String DEFAULT_CHANNEL = "hwsfrz";

    private static UnionSDKManager instance;
    /**
     * Filled by init from the SF_APPID manifest entry and null until then. Login and pay put it
     * into their request strings.
     */
    private static String appid;
    /**
     * Set only after a successful login and cleared by logout. Both pay and logout do nothing
     * while it is null.
     */
    private static String userId;

    /**
     * Starts as the SFChannel manifest value or the default. Login overwrites it with facebook,
     * twitter or google when the login result's username equals one of them, and pay sends it as
     * the channel code.
     */
    private static String channel_name;

    /**
     * Stays null when reflection in initPlugin fails. In that case every forwarding method does
     * nothing and no listener is called.
     */
    private static  IUnionSDK channel_sdk; //channel sdk implement instance
    /**
     * Replaced by every non-null context passed to getInstance. init casts it to Activity, so it
     * must be an Activity by the time init runs.
     */
    private static  Context mContext;

    /**
     * Request code passed to requestPermissions. The grant result comes back to the activity's
     * permission callback with this value.
     */
    private final static int MY_PERMISSIONS_REQUEST = 1;

    /**
     * 获取联运SDK单例，外部logic工程调用入口
     */
    public static synchronized UnionSDKManager getInstance(Context context) {
        SFLog.msg("get instance");

        // The thread check only logs a message; the instance is still created when the call comes
        // from another thread.
        if(Looper.myLooper() != Looper.getMainLooper()) {
            SFLog.msg("实例化失败，未在主线程调用");
        }
        // The first call creates the instance and loads the plugin with this context. Later calls
        // only refresh mContext, and only when the context is non-null.
        if (instance == null) {
            instance = new UnionSDKManager(context);
        }
        if (context != null) {
            mContext = context;
        }
        return instance;
    }

    /**
     * Returns null until init has read the manifest.
     */
    public static String getAppid() {
        return appid;
    }

    private UnionSDKManager(Context context) {
        // mContext must be set before initPlugin runs, because initPlugin gets the package manager
        // from it.
        mContext = context;
        initPlugin();
    }


    /**
     * 初始化: 解析渠道标示名、反射获取渠道SDK实现类实例
     */
    private void initPlugin() {
        SFLog.msg("SDK Plugin: initialize...");

        try {
            ApplicationInfo appInfo = mContext.getPackageManager().
                    getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);

            channel_name = appInfo.metaData.getString("SFChannel");

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
            SFLog.msg(3, "NOT FOUND Plugin setting");
        }finally {

            // Runs even when the lookup throws, so channel_name always ends up non-empty after
            // this step.
            if(channel_name == null || channel_name.equals("") )
                channel_name = DEFAULT_CHANNEL;

        }

        // The class name is fixed, so the SFChannel value does not choose the implementation. It
        // only feeds the channel code sent to the server.
        String sdkPath  = "com.cyviza.sdk.overseas.UnionSDK";

        SFLog.msg("SDK Plugin: " + sdkPath);

        try {
            // newInstance needs an accessible no-argument constructor. Any of the caught failures
            // leaves channel_sdk null.
            Class<?> unionSDKClass = Class.forName(sdkPath);
            channel_sdk = (IUnionSDK) unionSDKClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            SFLog.msg(4, "SDK Plugin: ClassNotFoundException");

        } catch (InstantiationException e) {
            e.printStackTrace();
            SFLog.msg(4, "SDK Plugin: InstantiationException");

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            SFLog.msg(4, "SDK Plugin: IllegalAccessException");

        }

        SFLog.msg("SDK Plugin: initialize... DONE! ");


    }

    /**
     * Reads SF_APPID as an int and turns it into text by concatenation, so a value of 1001 becomes
     * "1001". A missing key gives "0", because Bundle.getInt defaults to 0. A null metaData bundle
     * leaves appid unchanged.
     */
    private void getAppID(Context context){
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appinfo;
        try {
            appinfo = pm.
                    getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appinfo.metaData;
            if(bundle != null){
                appid = "" + bundle.getInt("SF_APPID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * SDK 初始化
     */
    @Override
    public void init(Context context, final OnInitListener listener) {

        // The app id is loaded first because the login and pay requests include it.
        getAppID(context);

        // Uses the stored context, not the parameter. The cast throws if that context is not an
        // Activity.
        final Activity activity = (Activity) mContext;

        // Runtime permission checks exist only from API 23 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasPermission= activity.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            if(hasPermission!= PackageManager.PERMISSION_GRANTED)
            {
                // The request is asynchronous; init carries on without waiting for the user's
                // answer.
                activity.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST);
            }
        }

        if (channel_sdk != null){
            // The listener gets its result only from the channel implementation. If channel_sdk is
            // null, it is never called.
            channel_sdk.init(context, listener);
        }

        // Install and startup are reported on every call to init, right after the channel init has
        // started.
        TrackingIOReporter.getInstance(mContext).reportInstall();
        TrackingIOReporter.getInstance(mContext).reportStartUp();

    }

    /**
     * 提供登录功能入口，第三方账号登录时在SDK内部通过网络校验
     *
     * @param allowAutoLogin 是否允许自动登录
     */
    @Override
    public void login(boolean allowAutoLogin, final OnLoginListener listener) {

        // When there is no channel implementation, login returns without ever calling the
        // listener.
        if (channel_sdk != null) {
            SFLog.msg("login...");
            SFLog.msg(channel_sdk.toString());
            channel_sdk.login(allowAutoLogin, new OnLoginListener() {
                @Override
                public void onLoginSuccess(LoginResult result) {
                    SFLog.msg("onLoginSuccess: " + result.username);

                    // The channel reports a third-party login by putting the provider name in
                    // username. A match switches channel_name, and pay uses that value later.
                    if(result.username.contentEquals("facebook")){channel_name = "facebook";}
                    if(result.username.contentEquals("twitter")){channel_name = "twitter";}
                    if(result.username.contentEquals("google")){channel_name = "google";}
                    // Any channel other than the default starts the server check, whether it was
                    // set by the manifest or by an earlier login.
                    if(!channel_name.contentEquals(DEFAULT_CHANNEL)){

                        // The check request runs off the main thread. onPostExecute then runs on
                        // the main thread and calls the game's listener.
                        new AsyncTask<LoginResult, Void, String>() {
                            LoginResult mRet = null;
                            @Override
                            protected String doInBackground(LoginResult... params) {
                                mRet = params[0];
                                String requestContent = null;
                                try {
                                    // Only the token is URL-encoded. For example, uid 42, token "a
                                    // b", appid 1001 and username google give
                                    // uid=42&token=a+b&appid=1001&channel=google.
                                    requestContent = String.format("uid=%s&token=%s&appid=%s&channel=%s",
                                            mRet.uid,
                                            URLEncoder.encode(mRet.sessionId, "UTF-8"),
                                            appid,
                                            mRet.username);

                                } catch (UnsupportedEncodingException e) {

                                    e.printStackTrace();
                                }
                                // Passes the form body to GetDataImpl.login and returns its
                                // response text, which onPostExecute parses as JSON.
                                return GetDataImpl.getInstance(mContext).login("https://api.unionsdk.example/unionapi.php?ac=login", requestContent);
                            }

                            @Override
                            protected void onPostExecute(String res) {
                                SFLog.msg("onPostExecute");
                                JSONObject data;
                                // -99 marks any failure. A null code field becomes -1 before the
                                // check.
                                int code = -99;
                                String msg = "";
                                try {
                                    JSONObject js = new JSONObject(res);
                                    code = js.isNull("code") ? -1 : js.getInt("code");
                                    msg = js.getString("message");
                                    data = js.getJSONObject("data");
                                    // Success needs code 1. The server's uid, logintime and token
                                    // then replace the channel's values in the same LoginResult
                                    // object.
                                    if (code == 1 && data != null) {

                                        mRet.uid = data.getString("uid");
                                        mRet.logintime = Long.parseLong(data.getString("logintime"));
                                        mRet.sessionId = data.getString("token");
                                    } else {
                                        System.out.println("prefix error: " + code + "  " + msg);
                                        // Any other code reaches the listener as -99, while msg
                                        // keeps the server's message.
                                        code = -99;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Malformed JSON, or a missing message or data field, also
                                    // ends as -99, with whatever msg was read before the failure.
                                    code = -99;
                                }
                                // Only a verified login sets userId, which makes pay and logout
                                // usable.
                                if (code == 1) {
                                    userId = mRet.uid;
                                    listener.onLoginSuccess(mRet);
                                } else {
                                    SFLog.msg("code:" + code + ",msg:" + msg);
                                    listener.onLoginFailure(code, msg);
                                }
                            }
                        }.execute(result);

                    }else{
                        // Logins on the default channel skip the server check and succeed with the
                        // channel's own result.
                        userId = result.uid;
                        listener.onLoginSuccess(result);
                    }

                }

                @Override
                public void onLoginFailure(int errorCode, String errorMsg) {
                    // A null message from the channel is replaced with a network-error text before
                    // it is forwarded.
                    if(errorMsg == null){
                        errorMsg = "网络异常";
                    }
                    SFLog.msg(errorMsg);
                    listener.onLoginFailure(errorCode, errorMsg);
                }
            });
        }
    }
    @Override
    public void setLogoutListener(OnLogoutListener listener){

        if (channel_sdk != null) {
            channel_sdk.setLogoutListener(listener);
        }

    }
    /**
     * 注销
     */
    @Override
    public void logout() {
        // Does nothing unless a user is logged in. Clearing userId blocks pay until the next
        // successful login.
        if (channel_sdk != null && userId != null) {
            SFLog.msg("logout...");
            channel_sdk.logout();
            userId = null;
        }
    }
    /**
     * （SDK、服务端联合）支付调用入口
     *
     * @param roleid          角色id
     * @param rolename        角色名称
     * @param rolelevel       角色等级
     * @param money           金额
     * @param serverid        游戏服id
     * @param productName     商品名
     * @param productDesc     商品详情
     * @param orderId         游戏订单号
     * @param attach          透传参数
     */
    @Override
    public void pay(final String roleid, final String rolename, final String rolelevel, final float money,
                    final String serverid, final String productName, final String productDesc, final String orderId, final String attach, final OnPaymentListener listener) {

        // Needs a logged-in user; otherwise the listener is never called.
        if (channel_sdk != null && userId != null) {
            SFLog.msg("pay...");
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    String requestContent = "";
                    try {
                        // attach and productName are URL-encoded and the other fields go in as
                        // given. money goes through String.valueOf, so 6f is sent as 6.0. The
                        // version and ostype fields are fixed.
                        requestContent = String.format("uid=%s&charId=%s&callbackInfo=%s&serverId=%s&cporderid=%s&sdkversion=%s&ostype=android&productname=%s&appid=%s&money=%s&channel=%s",
                                userId, // uid
                                roleid, // charid
                                URLEncoder.encode(attach, "UTF-8"), // callbackInfo
                                serverid, // serverid
                                orderId, // cporderid
                                "5.2", // sdkver
                                URLEncoder.encode(productName, "UTF-8"), // productname
                                appid, // appid
                                String.valueOf(money), // product money
                                channel_name); // channelcode
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Creates the server order. The response decides whether the channel's pay
                    // flow starts.
                    return GetDataImpl.getInstance(mContext).pay("https://api.unionsdk.example/unionapi.php?ac=pay_order", requestContent);
                }

                @Override
                protected void onPostExecute(String res) {
                    SFLog.msg("Payment start："+ res);
                    JSONObject data;
                    int code = -99;
                    String msg = "";
                    String orderid = "";
                    String callbackInfo = "";
                    try {
                        JSONObject js = new JSONObject(res);
                        code = js.isNull("code") ? -1 : js.getInt("code");
                        msg = js.getString("message");
                        data = js.getJSONObject("data");
                        System.out.println(data.getString("orderid"));
                        // Requires code 1 and an orderid. The channel pay then receives the
                        // server's orderid and callbackInfo, not the game's orderId and attach.
                        if (code == 1 && !data.isNull("orderid")) {
                            orderid = data.getString("orderid");
                            callbackInfo = data.getString("callbackInfo");
                        } else {
                            System.out.println("channel error: " + code + "  " + msg);
                            code = -99;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        code = -99;
                    }
                    // On success the channel reports the payment result to the listener. On
                    // failure the listener gets -99 and the server message.
                    if (code == 1) {
                        channel_sdk.pay(roleid, rolename, rolelevel, money, serverid, productName, productDesc,  orderid, callbackInfo, listener);
                    } else {
                        listener.onPayFailure(code, msg);
                    }
                }
            }.execute();
            // Reported as soon as the order request starts, before the server replies, and with
            // the game's own order id.
            TrackingIOReporter.getInstance(mContext).reportPayment(userId, orderId);
        }
    }

    /**
     * 游戏角色信息回传
     *
     * @param serverId 服务器ID
     * @param roleId 角色ID
     * @param roleName 角色名
     * @param roleBalance 角色虚拟币余额
     * @param roleLevel 角色等级
     * @param vipLevel vip等级，没有设置成“0”
     * @param partyName 帮派，没有设置成“无”
     * @param roleCTime 角色创建时间，13位毫秒值
     */
    @Override
    public void submitRoleInfo(String serverId, String serverName, String roleId, String roleName, String roleBalance, String roleLevel, String vipLevel, String partyName, String roleCTime) {
        SFLog.msg("updateGameRoleData...");
        if (channel_sdk != null) {
            // Passed straight through; any checks on the values are left to the channel.
            channel_sdk.submitRoleInfo(serverId, serverName, roleId, roleName, roleBalance, roleLevel, vipLevel, partyName, roleCTime);
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    /**
     * 生命周期: Activity
     */
    @Override
    public void onCreate() {

        // Each lifecycle method only forwards the call to the channel. The game has to call them
        // from the matching callbacks of its host activity.
        if (channel_sdk != null) {
            channel_sdk.onCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (channel_sdk != null) {
            channel_sdk.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

        if (channel_sdk != null) {
            channel_sdk.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (channel_sdk != null) {
            channel_sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        if (channel_sdk != null) {
            channel_sdk.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (channel_sdk != null) {
            channel_sdk.onDestroy();
        }
    }

    @Override
    public void onStop() {
        if (channel_sdk != null) {
            channel_sdk.onStop();
        }
    }

    @Override
    public void onStart() {
        if (channel_sdk != null) {
            channel_sdk.onStart();
        }
    }

    @Override
    public void onResume() {
        if (channel_sdk != null) {
            channel_sdk.onResume();
        }
    }

    @Override
    public void onRestart() {
        if (channel_sdk != null) {
            channel_sdk.onRestart();
        }
    }

    @Override
    public void onBackPressed() {
        if (channel_sdk != null) {
            channel_sdk.onBackPressed();
        }
    }

    public void exit() {
        // Shorter form that passes no listener to the channel exit.
        exit(null);
    }

    /**
     * 退出接口
     */
    @Override
    public void exit(OnExitListener exitListener) {

        // What exit does, including any dialog or callback, is decided by the channel
        // implementation.
        if (channel_sdk != null) {
            channel_sdk.exit(exitListener);
        }

    }
    //////////////////////////////////////////////////////////////////////////////
}
