/*
 * Background HTTP call to one entry of MarketAPI.API_URLS. doInBackground joins the params into a
 * key=value query and picks GET or POST by whether the action is listed in API_GET_ACTION. It
 * returns the response text, or null on failure. onPostExecute then calls onSuccess or onError
 * with the action id. On a non-200 reply, status holds that HTTP code; other failures leave it at
 * -1.
 */
package com.cyviza.sdk.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.Map;

/**
 * 向MarketAPI.API_URLS[action]发送参数：API_GET_ACTION中的接口用GET，其余用POST表单；
 * 参数值按调用方给出的原样发送，结果在主线程交给监听
 */
public class ApiAsyncTask extends AsyncTask<Void, Void, Object> {

    public interface ApiRequestListener {
        void onSuccess(int method, Object result);

        void onError(int method, int statusCode);
    }

    private final int action;
    private final ApiRequestListener listener;
    private final Map<String, String> params;
    /**
     * Stays -1 unless a StatusException supplies a real HTTP code, so onError gets -1 for network
     * errors.
     */
    private int status = -1;

    public ApiAsyncTask(Context context, int action, ApiRequestListener listener, Map<String, String> params) {
        this.action = action;
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        // Example: entries a=1 and b=2 give "a=1&b=2". Pair order follows the map's iteration
        // order.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        String url = MarketAPI.API_URLS[action];
        try {
            if (isGet()) {
                // An existing '?' in the URL means the query is appended with '&' instead.
                return HttpHelper.request(url + (url.contains("?") ? "&" : "?") + query, "GET", null, null);
            }
            return HttpHelper.request(url, "POST", query.toString(), HttpHelper.FORM);
        } catch (HttpHelper.StatusException e) {
            status = e.status;
        } catch (IOException e) {
            SFLog.msg(5, url + " -> " + e);
        }
        // null is the error signal that onPostExecute checks, so a successful call must never
        // return null.
        return null;
    }

    /**
     * Linear scan of API_GET_ACTION; any action not listed goes out as POST.
     */
    private boolean isGet() {
        for (int get : MarketAPI.API_GET_ACTION) {
            if (get == action) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (listener == null) {
            return;
        }
        if (result == null) {
            listener.onError(action, status);
        } else {
            listener.onSuccess(action, result);
        }
    }
}
