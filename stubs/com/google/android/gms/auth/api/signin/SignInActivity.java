// Stand-in for the Google sign-in screen, which can't be had here: it signs in a local account at once.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

public class SignInActivity extends Activity {
    /** Request extra: the client id the id token is requested for (may be absent). */
    public static final String EXTRA_CLIENT_ID = "com.google.android.gms.auth.api.signin.CLIENT_ID";
    /** Result extra: the signed-in GoogleSignInAccount. */
    public static final String EXTRA_ACCOUNT = "com.google.android.gms.auth.api.signin.ACCOUNT";

    private static final AtomicInteger COUNTER = new AtomicInteger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);
        int n = COUNTER.incrementAndGet();
        String id = String.valueOf(n);
        // Unlike a Google id token, which is a signed JWT, this is the client id's hash in hex,
        // then a dot and 24 random bytes in hex.
        String idToken = clientId == null ? null
                : String.format("%08x", clientId.hashCode()) + "." + randomHex(24);
        GoogleSignInAccount account = new GoogleSignInAccount(id, "player" + id + "@gmail.example", "Player " + id, idToken);
        Log.i("SignInActivity", "signed in id=" + id + " for client " + clientId);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account));
        finish();
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
