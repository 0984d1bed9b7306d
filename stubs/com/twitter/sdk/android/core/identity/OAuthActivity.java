// Stand-in for the Twitter Kit sign-in screen, which can't be had here: it signs in a local user at once.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicLong;

public class OAuthActivity extends Activity {
    public static final String EXTRA_USER_ID = "com.twitter.sdk.android.core.identity.USER_ID";
    public static final String EXTRA_USER_NAME = "com.twitter.sdk.android.core.identity.USER_NAME";
    public static final String EXTRA_TOKEN = "com.twitter.sdk.android.core.identity.TOKEN";

    private static final AtomicLong COUNTER = new AtomicLong();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows no web sign-in page, unlike Twitter Kit's; ids count up from 1 per process, and
        // each token is 40 random hex digits.
        long userId = COUNTER.incrementAndGet();
        byte[] b = new byte[20];
        new SecureRandom().nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x));
        }
        Log.i("OAuthActivity", "signed in user " + userId);
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_USER_NAME, "player" + userId)
                .putExtra(EXTRA_TOKEN, token.toString()));
        finish();
    }
}
