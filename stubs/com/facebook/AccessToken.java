// Stand-in for the Facebook SDK access token, which can't be had here.
package com.facebook;

import android.os.Parcel;
import android.os.Parcelable;

public class AccessToken implements Parcelable {
    private final String mToken;
    private final String mUserId;

    /**
     * Only the token and user id are kept; Facebook's AccessToken also holds the application id,
     * permissions and expiry.
     */
    public AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mToken);
        dest.writeString(mUserId);
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel in) {
            return new AccessToken(in.readString(), in.readString());
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };
}
