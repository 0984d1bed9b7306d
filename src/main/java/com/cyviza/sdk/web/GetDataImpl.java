/*
 * Lazily created singleton whose login and pay calls both post form text through
 * HttpHelper.postForm. They therefore return "" on any failure, never null.
 */
package com.cyviza.sdk.web;

import android.content.Context;

import com.cyviza.sdk.utils.HttpHelper;

/**
 * 联运服务器请求：POST表单，返回应答内容，失败时返回""
 */
public class GetDataImpl {
    private static GetDataImpl instance;

    /**
     * synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized GetDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GetDataImpl();
        }
        return instance;
    }

    public String login(String url, String body) {
        return HttpHelper.postForm(url, body);
    }

    public String pay(String url, String body) {
        return HttpHelper.postForm(url, body);
    }
}
