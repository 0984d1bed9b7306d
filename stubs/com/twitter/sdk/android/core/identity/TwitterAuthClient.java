// Stand-in for the Twitter Kit sign-in client, which can't be had here: it signs in through the local OAuthActivity.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> mCallback;

    /**
     * Works without Twitter.initialize and never tries the installed Twitter app first, unlike
     * Twitter Kit's client, which needs initialization and tries single sign-on before the web
     * screen.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        mCallback = callback;
        activity.startActivityForResult(new Intent(activity, OAuthActivity.class), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || mCallback == null) {
            return;
        }
        Callback<TwitterSession> callback = mCallback;
        mCallback = null;
        String token = data == null ? null : data.getStringExtra(OAuthActivity.EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null && data.hasExtra(OAuthActivity.EXTRA_USER_ID)) {
            TwitterSession session = new TwitterSession(new TwitterAuthToken(token),
                    data.getLongExtra(OAuthActivity.EXTRA_USER_ID, 0),
                    data.getStringExtra(OAuthActivity.EXTRA_USER_NAME));
            callback.success(new Result<>(session));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.failure(new TwitterException("Authorization cancelled."));
        } else {
            callback.failure(new TwitterException("Authorization failed."));
        }
    }
}
