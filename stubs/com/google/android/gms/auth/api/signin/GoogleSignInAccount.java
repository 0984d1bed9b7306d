// Stand-in for the Google sign-in account, which can't be had here.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike the SDK's account, this stub has no getEmail, photo URL or granted scopes; the email can
 * only be reached through getAccount.
 */
public class GoogleSignInAccount implements Parcelable {
    private final String mId;
    private final String mEmail;
    private final String mDisplayName;
    private final String mIdToken;

    public GoogleSignInAccount(String id, String email, String displayName, String idToken) {
        mId = id;
        mEmail = email;
        mDisplayName = displayName;
        mIdToken = idToken;
    }

    /** The account for the email, or null when no email was given. */
    public Account getAccount() {
        return mEmail == null ? null : new Account(mEmail, "com.google");
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getId() {
        return mId;
    }

    public String getIdToken() {
        return mIdToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mEmail);
        dest.writeString(mDisplayName);
        dest.writeString(mIdToken);
    }

    public static final Creator<GoogleSignInAccount> CREATOR = new Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            return new GoogleSignInAccount(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
