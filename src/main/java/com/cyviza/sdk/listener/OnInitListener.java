/*
 * Reports whether SDK initialisation succeeded, with a message on failure.
 */
package com.cyviza.sdk.listener;

public interface OnInitListener {
    void onSuccess();

    void onFailure(String msg);
}
