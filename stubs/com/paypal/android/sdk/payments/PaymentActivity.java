// Stand-in for the PayPal SDK payment screen, which can't be had here: it takes no payment and answers cancelled.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class PaymentActivity extends Activity {
    public static final String EXTRA_PAYMENT = "com.paypal.android.sdk.payment";
    public static final String EXTRA_RESULT_CONFIRMATION = "com.paypal.android.sdk.paymentConfirmation";
    public static final int RESULT_EXTRAS_INVALID = Activity.RESULT_FIRST_USER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayPalPayment payment = getIntent().getParcelableExtra(EXTRA_PAYMENT);
        Log.i("PaymentActivity", "no payment taken for " + (payment == null ? null : payment.toJSONObject()));
        setResult(RESULT_CANCELED);
        finish();
    }
}
