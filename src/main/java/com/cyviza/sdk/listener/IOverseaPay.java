/*
 * Payment hook that also receives Activity results forwarded to it.
 */
package com.cyviza.sdk.listener;

import android.content.Intent;

public interface IOverseaPay {
    void payMent();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
