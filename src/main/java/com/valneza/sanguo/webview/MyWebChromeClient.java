package com.valneza.sanguo.webview;

import android.app.Activity;
import android.util.Log;

import com.valneza.sanguo.sdkConfig.BaseSdkConfig;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class MyWebChromeClient extends WebChromeClient {

    private Activity activity;
    private BaseSdkConfig mQucickSdkConfig;

    public MyWebChromeClient(Activity activity, BaseSdkConfig coifig) {
        this.activity = activity;
        mQucickSdkConfig = coifig;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        Log.e("web_progress", progress + "");
        super.onProgressChanged(webView, progress);
    }
}
