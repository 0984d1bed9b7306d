/*
 * Wraps Twitter Kit login and passes the session's user id and auth token to an OnLoginListener.
 * init must run before login and onActivityResult, since it initializes Twitter and creates the
 * auth client both use. The host activity forwards its results to onActivityResult so the
 * authorize callback fires.
 */
package com.cyviza.sdk.overseas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.cyviza.sdk.listener.LoginResult;
import com.cyviza.sdk.listener.OnLoginListener;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

public class TwitterAgent {
    private TwitterAuthClient twitterAuthClient;

    public void init(Context ctx) {
        Twitter.initialize(ctx);
        twitterAuthClient = new TwitterAuthClient();
    }

    public void login(final Context context, final OnLoginListener listener) {
        // context must be an Activity for authorize; each callback shows a short toast before
        // notifying the listener.
        twitterAuthClient.authorize((Activity) context, new Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> result) {
                Toast.makeText(context, "twitter login success", Toast.LENGTH_SHORT).show();

                // sessionId is the token's string form and uid the numeric user id as text;
                // username is fixed to "twitter".
                String token = String.valueOf(result.data.getAuthToken());
                String userId = "" + result.data.getUserId();
                Log.d("twitter_login", "userId=" + userId);
                if ((token != null) && (userId != null)) {
                    LoginResult loginResult = new LoginResult();
                    loginResult.uid = userId;
                    loginResult.sessionId = token;
                    loginResult.username = "twitter";
                    listener.onLoginSuccess(loginResult);
                }
            }

            @Override
            public void failure(TwitterException e) {
                Toast.makeText(context, "twitter login fail", Toast.LENGTH_SHORT).show();
                // Each failure is reported with code -1; String.valueOf turns a null message into
                // "null".
                listener.onLoginFailure(-1, String.valueOf(e.getMessage()));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }
}
