// Stand-in for the PayPal SDK payment confirmation, which can't be had here.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirmation implements Parcelable {
    private final String mPaymentId;
    private final PayPalPayment mPayment;

    public PaymentConfirmation(String paymentId, PayPalPayment payment) {
        mPaymentId = paymentId;
        mPayment = payment;
    }

    public PayPalPayment getPayment() {
        return mPayment;
    }

    /** {"response":{"id":paymentId,"state":"approved"}} */
    public JSONObject toJSONObject() {
        try {
            JSONObject response = new JSONObject();
            response.put("id", mPaymentId);
            // The state is always approved here, while the SDK's confirmation also carries client,
            // create_time, intent and response_type fields.
            response.put("state", "approved");
            return new JSONObject().put("response", response);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPaymentId);
        dest.writeParcelable(mPayment, flags);
    }

    public static final Creator<PaymentConfirmation> CREATOR = new Creator<PaymentConfirmation>() {
        @Override
        public PaymentConfirmation createFromParcel(Parcel in) {
            return new PaymentConfirmation(in.readString(),
                    in.readParcelable(PayPalPayment.class.getClassLoader(), PayPalPayment.class));
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
