// Stand-in for the agoo Huawei push registrar, which can't be had here: it records each registration.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class HuaWeiRegister {
    private static final List<String> REGISTRATIONS = new ArrayList<>();

    public static void register(Application application) {
        // Starts no Huawei push registration, unlike agoo's registrar, which registers the app
        // with Huawei push.
        Log.i("HuaWeiRegister", "register " + application.getPackageName());
        synchronized (REGISTRATIONS) {
            REGISTRATIONS.add(application.getPackageName());
        }
    }

    /** One package name per register call, oldest first. */
    public static List<String> getRegistrations() {
        synchronized (REGISTRATIONS) {
            return new ArrayList<>(REGISTRATIONS);
        }
    }
}
