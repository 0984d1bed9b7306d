/*
 * Exit callback: success, or a string code and message.
 */
package com.valneza.sanguo.listener;

public interface OnExitListener {
    void onSuccess();

    void onFailure(String code, String msg);
}
