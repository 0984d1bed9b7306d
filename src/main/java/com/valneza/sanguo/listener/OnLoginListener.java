/*
 * Login callback: uid and sign on success, cancel, or code and message.
 */
package com.valneza.sanguo.listener;

public interface OnLoginListener {
    void onLoginSuccess(String uid, String sign);

    void onLoginCancel();

    void onLoginFailure(String code, String msg);
}
