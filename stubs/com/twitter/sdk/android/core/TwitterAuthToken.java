// Stand-in for the Twitter Kit auth token, which can't be had here.
package com.twitter.sdk.android.core;

/**
 * Holds only a token, unlike Twitter Kit's TwitterAuthToken, which also keeps the OAuth secret.
 */
public class TwitterAuthToken {
    private final String token;

    public TwitterAuthToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return token;
    }
}
