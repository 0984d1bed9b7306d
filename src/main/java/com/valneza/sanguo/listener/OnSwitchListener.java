/*
 * Account switch callback: uid and sign, cancel, or code and message.
 */
package com.valneza.sanguo.listener;

public interface OnSwitchListener {
    void onSwitchSuccess(String uid, String sign);

    void onSwitchCancel();

    void onSwitchFailure(String code, String msg);
}
