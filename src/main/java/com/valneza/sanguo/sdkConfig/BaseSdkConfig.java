/*
 * Declares the contract for a channel SDK adapter. An adapter forwards Activity lifecycle events
 * and relays init, login, logout, account switch, pay and exit results to the game's own listener
 * interfaces. It also reports role data. Callers hand in their listeners with each call, and the
 * adapter turns SDK callbacks into those listener calls. Every order and role field passes as a
 * String, including price and isCreate, so parsing and validation fall to the adapter.
 */
package com.valneza.sanguo.sdkConfig;

import android.app.Activity;
import android.content.Intent;

import com.valneza.sanguo.listener.OnExitListener;
import com.valneza.sanguo.listener.OnInitListener;
import com.valneza.sanguo.listener.OnLoginListener;
import com.valneza.sanguo.listener.OnLogoutListener;
import com.valneza.sanguo.listener.OnPayListener;
import com.valneza.sanguo.listener.OnSwitchListener;

public abstract class  BaseSdkConfig {
    public abstract void  onCreate(Activity activity);
    public abstract void   onStart(Activity activity);
    public abstract void   onRestart(Activity activity);
    public abstract void  onPause(Activity activity);
    public abstract void   onResume(Activity activity);
    public abstract void   onStop(Activity activity);
    public abstract void  onDestroy(Activity activity);
    public abstract void  onNewIntent(Intent intent);
    public abstract void  onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    public abstract void  init(Activity activity, OnInitListener onInitListener);
    public abstract void   login(Activity activity, OnLoginListener onLoginListener);
    public abstract void   logout(OnLogoutListener onLogoutListener);
    public abstract void   switchAccount(OnSwitchListener onSwitchListener);
    /**
     * price is a String and must hold a decimal number, because the adapter parses it into the
     * order amount.
     */
    public abstract void   pay(Activity activity, String serverID, String uid, String roleID, String cpOrderId, String goodsID, String price, OnPayListener onPayListener);
    public abstract void  exit(Activity activity, OnExitListener onExitListener);
    /**
     * isCreate is a String flag, not a boolean, and the adapter decides how to read it.
     */
    public  abstract void  submitRole(Activity activity, String serverId, String serverName, String roleName, String roleId, String userLeavel, String vipLeavel, String balance, String partyName, String roleCreateTime, String partId, String gameRoleGender, String rolePower, String partyRoleId, String partyRoleName, String professionId, String profession, String friendlist, String isCreate);
}
