/*
 * Connects the Facebook login SDK to OnLoginListener. init creates a CallbackManager and registers
 * a callback on the shared LoginManager. Results arrive only after the host Activity passes its
 * onActivityResult into this class, which hands them to that manager. A successful login becomes a
 * LoginResult; cancel and error become failure codes.
 */
package com.cyviza.sdk.overseas;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cyviza.sdk.listener.LoginResult;
import com.cyviza.sdk.listener.OnLoginListener;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;

public class FacebookAgent {
    private CallbackManager callbackManager;

    /**
     * Must run before onActivityResult, which hands results to callbackManager.
     */
    public void init(Context context, final OnLoginListener listener) {
        // A new manager replaces any earlier one, so init again means only the latest manager gets
        // forwarded results.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                // The token's user id becomes uid and its token string becomes sessionId.
                AccessToken accessToken = loginResult.getAccessToken();
                Log.d("facebook_login", "userId=" + accessToken.getUserId());
                LoginResult result = new LoginResult();
                result.uid = accessToken.getUserId();
                result.sessionId = accessToken.getToken();
                // username is fixed to "facebook" rather than a real display name.
                result.username = "facebook";
                listener.onLoginSuccess(result);
            }

            @Override
            public void onCancel() {
                Log.d("facebook_login", "cancel");
                // Cancel maps to code -1, error maps to -2 with the exception message, so callers
                // can tell them apart.
                listener.onLoginFailure(-1, "cancel");
            }

            @Override
            public void onError(FacebookException e) {
                Log.d("facebook_login", "error=" + e.getMessage());
                listener.onLoginFailure(-2, e.getMessage());
            }
        });
    }

    /**
     * The host Activity must forward its results here, or the login never calls back.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before init the manager is null, and results are dropped without error.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
