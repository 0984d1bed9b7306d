// Stand-in for the agoo Meizu push registrar, which can't be had here: it records each registration.
package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MeizuRegister {
    private static final List<String> REGISTRATIONS = new ArrayList<>();

    public static void register(Context context, String appId, String appKey) {
        // Starts no Meizu push registration, unlike agoo's registrar, which registers with Meizu
        // push using these ids.
        Log.i("MeizuRegister", "register " + context.getPackageName() + " appId=" + appId + " appKey=" + appKey);
        synchronized (REGISTRATIONS) {
            REGISTRATIONS.add(appId + ":" + appKey);
        }
    }

    /** One "appId:appKey" entry per register call, oldest first. */
    public static List<String> getRegistrations() {
        synchronized (REGISTRATIONS) {
            return new ArrayList<>(REGISTRATIONS);
        }
    }
}
