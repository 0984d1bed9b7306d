/*
 * Login, logout and cancel callbacks, each given a string code.
 */
package com.cyviza.sdk.listener;

public interface LoginListener {
    void loginSuccessed(String code);

    void logoutSuccessed(String code);

    void logcancelSuccessed(String code);
}
