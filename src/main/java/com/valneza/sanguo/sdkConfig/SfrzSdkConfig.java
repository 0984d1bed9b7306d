/*
 * Adapts the game's channel-neutral BaseSdkConfig calls onto a UnionSDKManager. init obtains and
 * stores the manager, and every other method forwards to it only when that field is non-null, so
 * calls made before init are silently dropped. Each SDK callback is translated into the matching
 * com.valneza.sanguo.listener callback, with arguments reshaped where the two sides differ, such
 * as the login result fields and the order id on payment.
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
import com.cyviza.sdk.UnionSDKManager;
import com.cyviza.sdk.listener.LoginResult;
import com.cyviza.sdk.listener.OnPaymentListener;
import com.cyviza.sdk.listener.PaymentResult;

public class SfrzSdkConfig extends BaseSdkConfig {
    /**
     * Set only by init; every null check in the class relies on it staying null until then.
     */
    private UnionSDKManager manager;

    //Activity的生命周期
    @Override
    public void onCreate(Activity activity) {
        if (manager != null) {
            manager.onCreate();
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (manager != null) {
            manager.onStart();
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (manager != null) {
            manager.onRestart();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (manager != null) {
            manager.onPause();
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (manager != null) {
            manager.onResume();
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (manager != null) {
            manager.onStop();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (manager != null) {
            manager.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (manager != null) {

        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (manager != null) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void init(final Activity activity, final OnInitListener onInitListener) {
        // The instance is stored before init is called, so lifecycle forwarding works from this
        // point even if initialisation later reports failure.
        manager = UnionSDKManager.getInstance(activity);
        manager.init(activity, new com.cyviza.sdk.listener.OnInitListener() {
            @Override
            public void onSuccess() {
                onInitListener.onSuccess();
            }

            @Override
            public void onFailure(String msg) {
                onInitListener.onFailure(msg);
            }
        });
    }


    @Override
    public void login(final Activity activity, final OnLoginListener onLoginListener) {
        // Without a prior init this does nothing and onLoginListener is never notified.
        if (manager!=null)
        manager.login(true, new com.cyviza.sdk.listener.OnLoginListener() {
            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                onLoginListener.onLoginSuccess(loginResult.uid,loginResult.sessionId);
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                // A failed login immediately starts another one with the same activity and
                // listener, so onLoginListener only ever hears success from this class; the
                // failure code and message are dropped.
                SfrzSdkConfig.this.login(activity,onLoginListener);
            }
        });
    }

    @Override
    public void logout(final OnLogoutListener onLogoutListener) {
        if(manager!=null) {
            // Only registers a listener; onLogoutSuccess runs whenever the SDK later reports a
            // logout, and its code and message are discarded.
            manager.setLogoutListener(new com.cyviza.sdk.listener.OnLogoutListener() {
                @Override
                public void onLogoutSuccess(int code, String msg) {
                    onLogoutListener.onLogoutSuccess();
                }
            });
        }
    }

    @Override
    public void switchAccount(OnSwitchListener onSwitchListener) {
        if (manager != null) {

        }
    }

    @Override
    public void pay(Activity activity, String serverId, String uid, String charId, final String orderId, final String attach, String money, final OnPayListener onPayListener) {
        if (manager != null) {
            // uid fills both of the first two arguments, and money is passed twice: parsed as a
            // float, and as a label with "00" and "元宝" appended, so money "6" gives "600元宝". A
            // non-numeric money makes Float.valueOf throw NumberFormatException before the SDK is
            // called.
            manager.pay(uid, uid, "1", Float.valueOf(money), serverId, attach, money+"00"+"元宝" , orderId, attach, new OnPaymentListener() {
                @Override
                public void onPaySuccess(PaymentResult paymentResult) {
                    // orderId is reported in both id positions, and attach is echoed back
                    // unchanged.
                    onPayListener.onPaySuccess(orderId,orderId,attach);
                }

                @Override
                public void onPayFailure(int code, String msg) {
                    // The numeric code is passed on as text, so 3 becomes "3".
                    onPayListener.onPayFailure(orderId,msg,code+"");
                }
            });
        }

    }

    @Override
    public void submitRole(Activity activity, String serverId, String serverName, String roleName, String roleId, String userLeavel, String vipLeavel, String balance, String partyName, String roleCreateTime, String partId, String gameRoleGender, String rolePower, String partyRoleId, String partyRoleName, String professionId, String profession, String friendlist, String isCreate) {

    }

    @Override
    public void exit(Activity activity, final OnExitListener onExitListener) {
        // manager.exit runs only while the activity is finishing. MainActivity's finish calls
        // super.finish first, which satisfies this check.
        if (manager != null && activity.isFinishing()) {
            manager.exit();
        }

    }


}
