/*
 * Routes navigation from a Tencent X5 WebView game page. Custom-scheme URLs carrying role data,
 * share requests or QQ links go to helpers or the BaseSdkConfig, and WeChat and Alipay payment
 * schemes open external apps. Ordinary URLs are rewritten by Utils.appendUrl and then either
 * become an SDK payment when they contain ac=pay or are reloaded. Requests ending in .jpg, .png,
 * .js or .json are served from a per-version folder on external storage when a copy exists there;
 * otherwise a download into that folder starts and the network load goes ahead. The folder is
 * fixed in the constructor from a version stored in preferences.
 */
package com.valneza.sanguo.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.valneza.sanguo.App;
import com.valneza.sanguo.listener.OnPayListener;
import com.valneza.sanguo.sdkConfig.BaseSdkConfig;
import com.valneza.sanguo.utils.NetUtils;
import com.valneza.sanguo.utils.PrefNormalUtils;
import com.valneza.sanguo.utils.ShareUtils;
import com.valneza.sanguo.utils.Utils;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class MyWebViewClient extends WebViewClient {

    /**
     * The hosting activity, used to launch external intents, show toasts and run SDK callback work
     * on its UI thread.
     */
    private Activity activity;

    private BaseSdkConfig mSdkConfig;
    /**
     * Root folder for cached web resources, fixed at construction, so a version saved later is not
     * picked up by an existing client.
     */
    private String baseDir;

    public MyWebViewClient(Activity activity, BaseSdkConfig config) {
        this.activity = activity;
        // The cache version is stored in preferences with the package name as its key, and
        // defaults to 0.
        int version = PrefNormalUtils.getInstance(App.sContext).getInt(App.sContext.getPackageName(), 0);
        // Example: for package a.b and version 3 this gives "<external storage>//a.b/a.b3", and
        // java.io.File normalizes the doubled separator.
        baseDir = Environment.getExternalStorageDirectory() + File.separator + "/" + App.sContext.getPackageName() + "/" + App.sContext.getPackageName() + version;
        Log.e("android_path", baseDir);
        mSdkConfig = config;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Role reports arrive as a uploadroleinfo:: pseudo-URL, whose parameters Utils.getUserInfo
        // parses into a map; any key missing from the map becomes a null argument to submitRole.
        if (url.startsWith("uploadroleinfo::")) {
            Map<String, String> userInfo = Utils.getUserInfo(url);
            String setServerID = userInfo.get("setServerID");
            String setServerName = userInfo.get("setServerName");
            String setGameRoleName = userInfo.get("setGameRoleName");
            String setGameRoleID = userInfo.get("setGameRoleID");
            String setGameUserLevel = userInfo.get("setGameUserLevel");
            String setVipLevel = userInfo.get("setVipLevel");
            String setGameBalance = userInfo.get("setGameBalance");
            String setPartyName = userInfo.get("setPartyName");
            String setRoleCreateTime = userInfo.get("setRoleCreateTime");
            String setPartyId = userInfo.get("setPartyId");
            String setGameRoleGender = userInfo.get("setGameRoleGender");
            String setGameRolePower = userInfo.get("setGameRolePower");
            String setPartyRoleId = userInfo.get("setPartyRoleId");
            String setPartyRoleName = userInfo.get("setPartyRoleName");
            String setProfessionId = userInfo.get("setProfessionId");
            String setProfession = userInfo.get("setProfession");
            String setFriendlist = userInfo.get("setFriendlist");
            String isCreateRole = userInfo.get("isCreateRole");

            mSdkConfig.submitRole(activity, setServerID, setServerName, setGameRoleName, setGameRoleID, setGameUserLevel, setVipLevel, setGameBalance, setPartyName, setRoleCreateTime, setPartyId, setGameRoleGender, setGameRolePower, setPartyRoleId, setPartyRoleName, setProfessionId, setProfession, setFriendlist,isCreateRole);
            // Returning true tells the WebView that the URL was handled here, so it never tries to
            // load the custom scheme itself.
            return true;
        } else if (url.startsWith("weixin://wap/pay?")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // scheme, and the toast is shown instead of a crash.
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (Exception e) {
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            }
            return true;
        } else if (url.startsWith("sharereq::")) {
            Log.e("share_url", url);
            // The whole URL is percent-decoded before ShareUtils receives it.
            ShareUtils shareUtils = new ShareUtils(activity, Uri.decode(url));
            shareUtils.startShare();
            return true;
        } else if (url.startsWith("mqqwpa://")) {
            Log.e("", url);
            Utils.pushQQ(activity, url);
            return true;
        } else if (url.startsWith("mqqopensdkapi://")) {
            Utils.joinQQGroup(url, activity);
            return true;
        } else {
            Log.e("url", url);
            // Every other URL is first rewritten by Utils.appendUrl, and both the pay check and
            // the reload use the rewritten form.
            String endUrl = Utils.appendUrl(url);
            Log.e("endUrl", endUrl);
            // A pay request is recognised by the substring ac=pay anywhere in the rewritten URL,
            // not by its scheme.
            if (endUrl.contains("ac=pay")) {
                Map<String, String> payMap = Utils.getPayMap(endUrl);

                // Text fields (role, server, party, product name and description) are stored
                // percent-decoded in preferences, while level, VIP level, balance and count are
                // stored as received.
                PrefNormalUtils.getInstance(App.sContext).putString("roleName", Uri.decode(payMap.get("userRoleName")));
                PrefNormalUtils.getInstance(App.sContext).putString("serverName", Uri.decode(payMap.get("userServer")));
                PrefNormalUtils.getInstance(App.sContext).putString("roleLeavel", payMap.get("userLevel"));
                PrefNormalUtils.getInstance(App.sContext).putString("roleVipLeavel", payMap.get("vipLevel"));
                PrefNormalUtils.getInstance(App.sContext).putString("roleBalance", payMap.get("roleBalance"));
                PrefNormalUtils.getInstance(App.sContext).putString("rolePartyName", Uri.decode(payMap.get("partyName")));
                PrefNormalUtils.getInstance(App.sContext).putString("produceCount", payMap.get("playCount"));
                PrefNormalUtils.getInstance(App.sContext).putString("productName", Uri.decode(payMap.get("productname")));
                PrefNormalUtils.getInstance(App.sContext).putString("productDesc", Uri.decode(payMap.get("desc")));

                Log.e("pay_rolename", payMap.get("userRoleName") + "-----" + Uri.decode(payMap.get("userRoleName")));
                Log.e("pay_serverName", payMap.get("serverName") + "-----" + Uri.decode(payMap.get("userServer")));
                Log.e("pay_roleLeavel", payMap.get("userLevel") + "-----");
                Log.e("pay_roleVipLeavel", payMap.get("roleBalance") + "-----");
                Log.e("pay_rolePartyName", payMap.get("partyName") + "-----" + Uri.decode(payMap.get("partyName")));
                Log.e("pay_produceCount", payMap.get("playCount") + "-----");
                Log.e("pay_productName", payMap.get("productname") + "-----" + Uri.decode(payMap.get("productname")));
                Log.e("pay_productDesc", payMap.get("desc") + "-----" + Uri.decode(payMap.get("desc")));
                Log.e("pay_serverId", payMap.get("serverId") + "-----");
                Log.e("pay_charId", payMap.get("charId") + "-----");
                Log.e("pay_cporderid", payMap.get("cporderid") + "-----");
                Log.e("pay_callbackInfo", payMap.get("callbackInfo") + "-----");
                Log.e("pay_money", payMap.get("money") + "-----");
                // charId fills two consecutive parameters of pay, and the listener below reports
                // success, cancel or failure.
                mSdkConfig.pay(activity, payMap.get("serverId"), payMap.get("charId"), payMap.get("charId"), payMap.get("cporderid"), payMap.get("callbackInfo"), payMap.get("money"), new OnPayListener() {
                    @Override
                    public void onPaySuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                        Log.e("onPaySuccess", sdkOrderID + "--------" + cpOrderID + "----------" + extrasParams);
                        // Toasts are posted through runOnUiThread so they can be shown whichever
                        // thread the SDK calls back on.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onPayCancel(String cpOrderID) {
                        Log.e("onPayCancel", cpOrderID);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onPayFailure(String cpOrderID, String message, String trace) {
                        Log.e("onPayFailure", cpOrderID + "--------" + message + "----------" + trace);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });
                return true;
            } else {
                // Loading the rewritten URL and returning true replaces the original navigation
                // with the rewritten one.
                webView.loadUrl(endUrl);
                return true;
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // Only these four suffixes are cached, so a URL with a query string after the extension
        // does not match.
        if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".js") || url.endsWith(".json")) {
            // path part of the url, after the host
            String resourceName = url.substring(url.indexOf("/", url.indexOf("/") + 2) + 1);
            Log.e("local_resourceName", resourceName);

            // A path that resolves outside baseDir after canonicalisation, for example through ../
            // segments, skips the cache and loads normally.
            if (!isInsideBaseDir(new File(baseDir, resourceName))) {
                return super.shouldInterceptRequest(webView, url);
            }

            File allResourceFile = new File(baseDir);


            // When the version folder exists, a cached file is served. When either the folder or
            // the file is missing, NetUtils.getJsFile is asked to fetch the resource into baseDir,
            // and this request still falls through to the network.
            if (allResourceFile.exists()) {
                Log.e("local_version", "该版本已经存在");

                File file = new File(baseDir + "/" + resourceName);

                try {

                    if (file.exists()) {
                        InputStream inputStream = new FileInputStream(file);
                        Log.e("local success", "加载本地资源");
                        // The same JavaScript MIME type is used for images and JSON too, and the
                        // open stream is handed to the WebView as the response body.
                        return new WebResourceResponse("application/x-javascript", "utf-8", inputStream);
                    } else {
                        NetUtils.getJsFile(url, baseDir, resourceName);
                        Log.e("local failed", "本地不存在资源，重新下载");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("local failed", "加载本地资源失败" + e.getMessage());
                }

            } else {
                Log.e("local_version", "该版本不存在");
                NetUtils.getJsFile(url, baseDir, resourceName);
            }


        }
        return super.shouldInterceptRequest(webView, url);
    }

    /**
     * Compares canonical paths with a trailing separator, so a sibling such as baseDir plus "x" is
     * not taken as inside; any IOException while resolving counts as outside.
     */
    private boolean isInsideBaseDir(File file) {
        try {
            String basePath = new File(baseDir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }


}
