/*
 * Logout callback: success, or a string code and message.
 */
package com.valneza.sanguo.listener;

public interface OnLogoutListener {
    void onLogoutSuccess();

    void onLogoutFailure(String code, String msg);
}
