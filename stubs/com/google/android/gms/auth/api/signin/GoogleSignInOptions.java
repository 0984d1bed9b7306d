// Stand-in for the Google sign-in options, which can't be had here.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /**
     * Requests the id only; the SDK's default sign-in also requests the basic profile.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(true, false, false, null);

    final boolean id;
    final boolean email;
    final boolean profile;
    final String idTokenClientId;

    private GoogleSignInOptions(boolean id, boolean email, boolean profile, String idTokenClientId) {
        this.id = id;
        this.email = email;
        this.profile = profile;
        this.idTokenClientId = idTokenClientId;
    }

    public static class Builder {
        private boolean mId;
        private boolean mEmail;
        private boolean mProfile;
        private String mIdTokenClientId;

        public Builder(GoogleSignInOptions options) {
            mId = options.id;
            mEmail = options.email;
            mProfile = options.profile;
            mIdTokenClientId = options.idTokenClientId;
        }

        public Builder requestEmail() {
            mEmail = true;
            return this;
        }

        public Builder requestId() {
            mId = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            mIdTokenClientId = serverClientId;
            return this;
        }

        public Builder requestProfile() {
            mProfile = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mId, mEmail, mProfile, mIdTokenClientId);
        }
    }
}
