/*
 * Login callback: a LoginResult on success, or a code and message.
 */
package com.cyviza.sdk.listener;

public interface OnLoginListener {
    void onLoginSuccess(LoginResult result);

    void onLoginFailure(int errorCode, String errorMsg);
}
