// Stand-in for the PayPal SDK background service, which can't be had here: it only keeps its configuration.
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PayPalService extends Service {
    public static final String EXTRA_PAYPAL_CONFIGURATION = "com.paypal.android.sdk.paypalConfiguration";

    private static volatile PayPalConfiguration sConfiguration;

    /** The configuration of the running service, or null when none was started (or it was destroyed). */
    public static PayPalConfiguration getConfiguration() {
        return sConfiguration;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PayPalConfiguration config = intent == null ? null
                : (PayPalConfiguration) intent.getParcelableExtra(EXTRA_PAYPAL_CONFIGURATION);
        if (config != null) {
            sConfiguration = config;
            Log.i("PayPalService", "started env=" + config.getEnvironment() + " clientId=" + config.getClientId());
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        sConfiguration = null;
        super.onDestroy();
    }
}
