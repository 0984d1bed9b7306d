/*
 * Chrome client for the X5 WebView that logs every page load progress update before normal
 * handling.
 */
package com.valneza.sanguo.webview;

import android.app.Activity;
import android.util.Log;

import com.valneza.sanguo.sdkConfig.BaseSdkConfig;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class MyWebChromeClient extends WebChromeClient {

    private Activity activity;
    private BaseSdkConfig mSdkConfig;

    public MyWebChromeClient(Activity activity, BaseSdkConfig config) {
        this.activity = activity;
        mSdkConfig = config;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // Logged at error level so progress, 0 to 100, shows even under strict log filters.
        Log.e("web_progress", progress + "");
        super.onProgressChanged(webView, progress);
    }
}
