// Stand-in for the Facebook SDK login manager, which can't be had here: it reads the login activity result.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class LoginManager {
    /** Request code of the login activity result. */
    public static final int REQUEST_CODE = 64206;
    /** Result extra holding the AccessToken. */
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.login.ACCESS_TOKEN";

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // The SDK reads the outcome from its own login result object in the intent, not
                // from an AccessToken extra; this stub reads only the extra defined above.
                AccessToken token = data == null ? null : (AccessToken) data.getParcelableExtra(EXTRA_ACCESS_TOKEN);
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode == Activity.RESULT_OK && token != null) {
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onError(new FacebookException(resultCode == Activity.RESULT_OK
                            ? "Login result has no access token" : "Login failed, result code " + resultCode));
                }
                return true;
            }
        });
    }
}
