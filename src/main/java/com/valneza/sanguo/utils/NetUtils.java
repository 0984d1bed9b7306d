/*
 * Network helpers. postGetJson sends an empty form POST through HttpHelper and returns "" on
 * failure. getJsFile downloads a URL into a file through a ".tmp" sibling. The target is replaced
 * only by a completed download, so a failure leaves any earlier copy in place.
 */
package com.valneza.sanguo.utils;

import android.util.Log;

import com.cyviza.sdk.utils.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {

    /**
     * POST请求，返回应答内容，失败时返回""
     */
    public static String postGetJson(String url) {
        // The empty body is non-null, so the request is a real POST with a form content type and
        // zero bytes.
        return HttpHelper.postForm(url, "");
    }

    /**
     * 下载资源到 dir/name
     */
    public static void getJsFile(String url, String dir, String name) {
        File file = new File(dir, name);
        File tmp = new File(dir, name + ".tmp");
        HttpURLConnection conn = null;
        try {
            // Creates dir and any missing parents before writing.
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // A non-200 reply is only logged; nothing is written and the old file remains.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("getJsFile", url + " " + conn.getResponseCode());
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            HttpHelper.copy(in, out);
            out.close();
            in.close();
            // Renamed only after the whole body is written, so a reader never sees a partial file
            // under the final name.
            tmp.renameTo(file);
        } catch (Exception e) {
            Log.e("getJsFile", url + " " + e);
            // Removes any partly written temp file after a failure.
            tmp.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
