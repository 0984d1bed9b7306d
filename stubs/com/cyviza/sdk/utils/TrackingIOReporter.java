// Stand-in for the TrackingIO analytics reporter, which can't be had here: it logs and keeps what it reports.
package com.cyviza.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TrackingIOReporter {
    private static final List<String> REPORTS = new ArrayList<>();
    private static TrackingIOReporter sInstance;

    private TrackingIOReporter() {
    }

    public static synchronized TrackingIOReporter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TrackingIOReporter();
        }
        return sInstance;
    }

    public void reportInstall() {
        report("install");
    }

    public void reportStartUp() {
        report("startup");
    }

    public void reportPayment(String uid, String orderId) {
        report("payment uid=" + uid + " orderId=" + orderId);
    }

    /** Everything reported so far, oldest first: "install", "startup", "payment uid=U orderId=O". */
    public static List<String> getReports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }

    private static void report(String what) {
        Log.i("TrackingIO", what);
        synchronized (REPORTS) {
            REPORTS.add(what);
        }
    }
}
