/*
 * Payment callback: a PaymentResult on success, or a code and message.
 */
package com.cyviza.sdk.listener;

public interface OnPaymentListener {
    void onPaySuccess(PaymentResult result);

    void onPayFailure(int errorCode, String errorMsg);
}
