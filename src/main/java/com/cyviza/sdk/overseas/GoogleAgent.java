/*
 * Runs Google Sign-In and turns its result into a LoginResult for an OnLoginListener. init builds
 * a GoogleSignInClient whose ID-token audience is a stored preference or mGoogleId. login launches
 * the sign-in activity, creating the client first if needed. The host activity must forward the
 * outcome to onActivityResult, which reports success or failure.
 */
package com.cyviza.sdk.overseas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.cyviza.sdk.listener.LoginResult;
import com.cyviza.sdk.listener.OnLoginListener;
import com.cyviza.sdk.utils.TextUtil;

public class GoogleAgent {
    /**
     * Client ID passed to requestIdToken; init replaces it with the stored "google_id" value when
     * that value is non-empty.
     */
    String mGoogleId  = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";

    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Request code shared by login and onActivityResult, which ignores results carrying any other
     * code.
     */
    private static final int RC_SIGN_IN = 9001;

    public void init(Context context) {

        /* 初始化GoogleSignInClient，为login()做准备 */
        SharedPreferences sharedPreferences = context.getSharedPreferences("abc", Context.MODE_PRIVATE);
        String id = sharedPreferences.getString("google_id","");
        // An empty or missing preference leaves mGoogleId unchanged, so a later init with nothing
        // stored keeps the earlier ID.
        if(!TextUtil.isEmpty(id)){
            mGoogleId = id;
        }
        Log.e("cxhy_google_id", id);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(mGoogleId)
                .requestProfile()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    public void login(Context ctx) {
        // Lazy setup keeps mGoogleSignInClient from being null below; ctx must be an Activity
        // because of the cast.
        if (mGoogleSignInClient == null) {
            init(ctx);
        }

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        ((Activity) ctx).startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data,OnLoginListener listener) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Throws ApiException on failure or cancel; the listener is told of it.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String accountName = account.getAccount().name;
                String displayName = account.getDisplayName();
                String id =  account.getId();
                String token = account.getIdToken();
                Log.d("cxhy_account", "account=" + accountName);
                Log.d("cxhy_displayName", "displayName=" + displayName);
                Log.d("cxhy_id", "id=" + id);
                Log.d("cxhy_idToken", "idToken received=" + (token != null));
                LoginResult result = new LoginResult();
                // uid is the Google account id and sessionId is the ID token issued for the client
                // ID chosen in init.
                result.uid = id;
                result.sessionId = token;
                result.username = "google";
                listener.onLoginSuccess(result);
            } catch (ApiException e) {

                Log.d("cxhy_ApiException", "google signInResult:failed code=" + e.getStatusCode());
                listener.onLoginFailure(e.getStatusCode(), "google signInResult:failed code=" + e.getStatusCode());
            }
        }
    }
}
