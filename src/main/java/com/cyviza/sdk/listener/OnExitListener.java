/*
 * Callback fired when an exit request has completed.
 */
package com.cyviza.sdk.listener;

public interface OnExitListener {
    void onSuccess();
}
