/*
 * Minimal HttpURLConnection wrapper. request does the work and throws on any non-200 reply.
 * requestPost and postForm wrap it and turn every IOException, including status failures, into an
 * empty string. copy streams bytes and is also used for file downloads.
 */
package com.cyviza.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {
    /**
     * Content type for bodies already encoded as form text.
     */
    static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";

    /**
     * POST JSON文本，返回应答；失败时返回""，不为null
     */
    public static String requestPost(String url, String body) {
        try {
            return request(url, "POST", body, "application/json; charset=UTF-8");
        } catch (IOException e) {
            SFLog.msg(5, url + " -> " + e);
            return "";
        }
    }

    /**
     * POST表单（内容已按表单格式拼好），返回应答；失败时返回""
     */
    public static String postForm(String url, String body) {
        try {
            return request(url, "POST", body, FORM);
        } catch (IOException e) {
            SFLog.msg(5, url + " -> " + e);
            return "";
        }
    }

    /**
     * body为null时不发送内容；应答码不是200时抛出StatusException
     */
    static String request(String url, String method, String body, String contentType) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            // Connect and read each time out after 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any code other than 200 fails here, so a redirect is not followed and is treated as
            // an error.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new StatusException(conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            copy(in, bytes);
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on both success and exception, so the connection is never left open.
            conn.disconnect();
        }
    }

    /**
     * 把in读到结尾，全部写入out；两者都不关闭
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at end of stream, which ends the loop; the buffer size only affects
        // chunking.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /**
     * Extends IOException, so callers that catch IOException also catch status failures.
     * ApiAsyncTask catches it first to keep the code.
     */
    static class StatusException extends IOException {
        final int status;

        StatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
