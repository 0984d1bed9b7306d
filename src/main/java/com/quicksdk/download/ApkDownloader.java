/*
 * Downloads a file from a URL into a storage folder on a background thread and reports to a
 * Handler with message codes. Sizes are kept in kilobytes in fields that the Handler's owner reads
 * through the getters when a progress message arrives. The data is written under a timestamped
 * name and renamed to the requested name when the stream ends. cancel sets a flag that the loop
 * checks after each chunk, and the partial file is then deleted.
 */
package com.quicksdk.download;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloader {
    private static final String logTag = "BaseLib U";
    private Activity activity;
    private Handler handler;
    /**
     * Stops a second download from starting while one is running. It is cleared in the finally
     * block.
     */
    private boolean downloading = false;
    private boolean cancelled = false;
    /**
     * Timestamped name of the current or last download. deleteApk uses it to find the partial
     * file.
     */
    public String apkFileName = "";
    private String saveDir = "";
    private int totalSize = 0;
    private int downloadedSize = 0;
    
    public ApkDownloader (Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        this.saveDir = createSaveDir();
    }
    
    // 消息: 2开始 3进度 4失败 5完成 6取消
    public final void download (final String downloadUrl, final String apkName) {
        if (downloading) {
            return;
        }
        downloading = true;
        cancelled = false;
        new Thread() {
            public final void run() {
                try {
                    URL url = new URL(downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Identity encoding stops the server from compressing the response, so the
                    // content length matches the bytes read.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.connect();
                    int length = conn.getContentLength();
                    // Integer division to kilobytes, so 1,536,000 bytes becomes 1500. An unknown
                    // length of -1 becomes 0.
                    totalSize = length / 1024;
                    handler.sendMessage(handler.obtainMessage(2));
                    InputStream is = conn.getInputStream();
                    // The temporary millisecond name keeps an unfinished file from carrying the
                    // final name.
                    apkFileName = System.currentTimeMillis() + ".apk";
                    File apkFile = new File(ApkDownloader.this.saveDir, apkFileName);
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    int count = 0;
                    byte[] buf = new byte[512];
                    while (true) {
                        int numread = is.read(buf);
                        count += numread;
                        downloadedSize = count / 1024;
                        handler.sendMessage(handler.obtainMessage(3));
                        // A read of zero or less counts as the end of the stream. The file is then
                        // renamed to apkName and message 5 is sent.
                        if (numread <= 0){
                            apkFile.renameTo(new File(saveDir, apkName));
                            handler.sendEmptyMessage(5);
                            break;
                        }
                        fos.write(buf, 0, numread);
                        // Cancel is checked only after a chunk has been written, so one more
                        // buffer of up to 512 bytes is saved before the loop stops.
                        if (cancelled) {
                            break;
                        }
                    }
                    if (cancelled) {
                        // The partial file is deleted and the flag reset before message 6 is sent.
                        deleteApk();
                        cancelled = false;
                        handler.sendEmptyMessage(6);
                    }
                    fos.close();
                    is.close();
                }catch (Exception ex) {
                    Log.e(logTag, "beginDownload ex");
                    ExUtils.printThrowableInfo(ex);
                    // Message 4 carries the exception text as its obj, and the partial file is
                    // removed.
                    handler.sendMessage(handler.obtainMessage(4, ex.getMessage()));
                    deleteApk();
                } finally {
                    Log.d(logTag, "download finish");
                    // Always runs, so a new download can start after success, cancel or failure.
                    downloading = false;
                }
            }
        }.start();
    }
    
    public final void cancel () {
        cancelled = true;
    }
    
    public final int getDownloadedSize () {
        return downloadedSize;
    }
    
    public final int getTotalSize () {
        return totalSize;
    }
    
    /**
     * 删除下载文件
     */
    private void deleteApk() {
        File apkFile = new File(saveDir, apkFileName);
        if (apkFile.isFile()) {
            apkFile.delete();
        }
    }

    /**
     * Builds gameApk/<product code> under external storage when it is mounted, otherwise under the
     * app's cache directory, and creates the folders if they are missing. For example, product
     * code abc with mounted storage gives <external root>/gameApk/abc.
     */
    public final String createSaveDir () {
        String productCode = AppConfig.getInstance().getProductCode();
        String savePath = "/gameApk/" + productCode;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory() + savePath;
        } else {
            savePath = this.activity.getCacheDir() + savePath;
        }
        File saveDir = new File(savePath);
        if(!saveDir.exists()){
            saveDir.mkdirs();
        }
        return savePath;
    }
}
