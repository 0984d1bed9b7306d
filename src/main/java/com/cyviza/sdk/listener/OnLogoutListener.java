/*
 * Logout callback carrying a numeric code and a message.
 */
package com.cyviza.sdk.listener;

public interface OnLogoutListener {
    void onLogoutSuccess(int code, String msg);
}
