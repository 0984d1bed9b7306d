// Stand-in for the PayPal SDK payment description, which can't be had here.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * Holds only the four constructor values; the SDK's payment also defines PAYMENT_INTENT_ constants
 * and has isProcessable, which this stub lacks.
 */
public class PayPalPayment implements Parcelable {
    private final BigDecimal mAmount;
    private final String mCurrencyCode;
    private final String mShortDescription;
    private final String mIntent;

    public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String intent) {
        mAmount = amount;
        mCurrencyCode = currencyCode;
        mShortDescription = shortDescription;
        mIntent = intent;
    }

    /** {"amount":"0.99","currency_code":"USD","short_description":...,"intent":"sale"}; the amount as plain text. */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("amount", mAmount == null ? null : mAmount.toPlainString());
            json.put("currency_code", mCurrencyCode);
            json.put("short_description", mShortDescription);
            json.put("intent", mIntent);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAmount == null ? null : mAmount.toPlainString());
        dest.writeString(mCurrencyCode);
        dest.writeString(mShortDescription);
        dest.writeString(mIntent);
    }

    public static final Creator<PayPalPayment> CREATOR = new Creator<PayPalPayment>() {
        @Override
        public PayPalPayment createFromParcel(Parcel in) {
            String amount = in.readString();
            return new PayPalPayment(amount == null ? null : new BigDecimal(amount),
                    in.readString(), in.readString(), in.readString());
        }

        @Override
        public PayPalPayment[] newArray(int size) {
            return new PayPalPayment[size];
        }
    };
}
