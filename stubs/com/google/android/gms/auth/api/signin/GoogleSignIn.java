// Stand-in for the Google sign-in entry point, which can't be had here.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    /** Status code for a sign-in that was cancelled or gave no account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null
                : (GoogleSignInAccount) data.getParcelableExtra(SignInActivity.EXTRA_ACCOUNT);
        // Any missing account fails here with the cancelled code. The SDK instead reports the
        // status carried by the sign-in intent.
        if (account == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled or no account"));
        }
        return Task.forResult(account);
    }
}
