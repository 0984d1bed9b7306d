/*
 * Init callback: success, or a failure message.
 */
package com.valneza.sanguo.listener;

public interface OnInitListener {
    void onSuccess();

    void onFailure(String msg);
}
