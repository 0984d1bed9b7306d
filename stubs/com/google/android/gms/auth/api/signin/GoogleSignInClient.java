// Stand-in for the Google sign-in client, which can't be had here: its intent opens the local SignInActivity.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context mContext;
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        mContext = context;
        mOptions = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(mContext, SignInActivity.class);
        // Only the id-token client id is sent; the other requested options are dropped.
        intent.putExtra(SignInActivity.EXTRA_CLIENT_ID, mOptions.idTokenClientId);
        return intent;
    }
}
