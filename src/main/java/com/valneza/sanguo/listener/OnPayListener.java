/*
 * Payment callback keyed by the game's order id, with the SDK order id on success.
 */
package com.valneza.sanguo.listener;

public interface OnPayListener {
    void onPaySuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onPayCancel(String cpOrderID);

    void onPayFailure(String cpOrderID, String message, String trace);
}
