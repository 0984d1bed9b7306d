/*
 * Adapts QuickSDK to BaseSdkConfig. Each lifecycle method forwards to the Sdk singleton and logs
 * the event. init, login, logout, switchAccount, pay and exit each install a QuickSDK notifier
 * that relays results to the caller's listener. Only login and pay then start an SDK action
 * themselves; the other four just register their notifier. pay fills role and order data from
 * values saved in PrefNormalUtils, read through App.sContext. submitRole builds role data from its
 * arguments, URL-decoding the text fields.
 */
package com.valneza.sanguo.sdkConfig;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.valneza.sanguo.App;
import com.valneza.sanguo.listener.OnExitListener;
import com.valneza.sanguo.listener.OnInitListener;
import com.valneza.sanguo.listener.OnLoginListener;
import com.valneza.sanguo.listener.OnLogoutListener;
import com.valneza.sanguo.listener.OnPayListener;
import com.valneza.sanguo.listener.OnSwitchListener;
import com.valneza.sanguo.utils.PrefNormalUtils;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QucickSdkConfig extends BaseSdkConfig {
    @Override
    public void onCreate(Activity activity) {
        Log.e("app_onCreate","app_onCreate");
        // The SDK is initialised with the product code and key before its onCreate is forwarded,
        // keeping the SDK's required init-then-lifecycle order.
        Sdk.getInstance().init(activity, "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");
        Sdk.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
       Sdk.getInstance().onStart(activity);
        Log.e("app_onStart","app_onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        Sdk.getInstance().onRestart(activity);
        Log.e("app_onRestart","app_onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        Sdk.getInstance().onPause(activity);
        Log.e("app_onPause","app_onPause");
    }

    @Override
    public void onResume(Activity activity) {
         Sdk.getInstance().onResume(activity);
        Log.e("app_onResume","app_onResume");
    }

    @Override
    public void onStop(Activity activity) {
         Sdk.getInstance().onStop(activity);
        Log.e("app_onStop","app_onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        Sdk.getInstance().onDestroy(activity);
        Log.e("app_onDestroy","app_onDestroy");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
        Log.e("app_onNewIntent","app_onNewIntent");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        Log.e("app_onActivityResult","app_onActivityResult");
    }

    @Override
    public void init(Activity activity, final OnInitListener onInitListener) {
        // This only registers the notifier and does not start initialisation, which happens in
        // onCreate. On failure, only the message reaches the listener; the trace is dropped.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                onInitListener.onSuccess();
            }

            @Override
            public void onFailed(String message, String trace) {
                onInitListener.onFailure(message);
            }
        });
    }

    //登录接口
    @Override
    public void login(Activity activity, final OnLoginListener onLoginListener) {
        // The notifier is set before User.login so the login result reaches this listener.
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

            //登录成功
            public void onSuccess(UserInfo userInfo) {
                // The user's UID and token go to the listener as separate strings.
                onLoginListener.onLoginSuccess(userInfo.getUID(),userInfo.getToken());
            }

            //登录取消
            public void onCancel() {
                onLoginListener.onLoginCancel();
            }

            //登录失败
            public void onFailed(String message, String trace) {
                // The arguments go out as (trace, message), the reverse of the notifier's
                // (message, trace) order.
                onLoginListener.onLoginFailure(trace, message);
            }
        });
        User.getInstance().login(activity);
    }

    @Override
    public void logout(final OnLogoutListener onLogoutListener) {
        // This registers the notifier only; nothing here starts a logout.
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() {
                Log.e("注销", "注销成功");
                onLogoutListener.onLogoutSuccess();
            }

            public void onFailed(String message, String trace) {
                Log.e("注销失败", "注销失败");
                // As with login, the listener receives trace before message.
                onLogoutListener.onLogoutFailure(trace, message);
            }
        });
    }

    @Override
    public void switchAccount(final OnSwitchListener onSwitchListener) {
        // This registers the notifier only; nothing here starts an account switch. The listener
        // receives the new UID and token on success.
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            public void onSuccess(UserInfo userInfo) {
                onSwitchListener.onSwitchSuccess(userInfo.getUID(),userInfo.getToken());
            }

            public void onCancel() {
                onSwitchListener.onSwitchCancel();
            }

            public void onFailed(String message, String trace) {
                onSwitchListener.onSwitchFailure(trace, message);
            }
        });
    }

    @Override
    public void pay(Activity activity, String serverID, String uid, String roleID, String cpOrderId, String goodsID, String price, final OnPayListener onPayListener) {
        //支付回调
        Log.e("attach",serverID+"_"+goodsID);
        // The notifier is set before Payment.pay so this call's listener receives the result.
        // extrasParams on success carries the serverID_goodsID value set below.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                onPayListener.onPaySuccess(sdkOrderID,cpOrderID,extrasParams);
            }

            public void onCancel(String cpOrderID) {
                onPayListener.onPayCancel(cpOrderID);
            }

            public void onFailed(String cpOrderID, String code, String message) {
                onPayListener.onPayFailure(cpOrderID, code, message);
            }
        });
        // Each value is read from preferences under the exact keys shown, including "roleLeavel"
        // and "roleVipLeavel", with a default when the key is absent. produceCount defaults to
        // "1", and the level fields default to "1".
        String productName=PrefNormalUtils.getInstance(App.sContext).getString("productName","元宝");
        String productDesc=PrefNormalUtils.getInstance(App.sContext).getString("productDesc","元宝");
        String produceCount=PrefNormalUtils.getInstance(App.sContext).getString("produceCount","1");
        String serverName=PrefNormalUtils.getInstance(App.sContext).getString("serverName","");
        String roleName=PrefNormalUtils.getInstance(App.sContext).getString("roleName","");
        String roleLevel=PrefNormalUtils.getInstance(App.sContext).getString("roleLeavel","1");
        String roleVipLevel=PrefNormalUtils.getInstance(App.sContext).getString("roleVipLeavel","1");
        String roleBalance=PrefNormalUtils.getInstance(App.sContext).getString("roleBalance","0");
        String rolePartyName=PrefNormalUtils.getInstance(App.sContext).getString("rolePartyName","");
        Log.e("pay_serverName",TextUtils.isEmpty(serverName)?serverID:serverName);
        Log.e("pay_serverId",serverID);
        Log.e("pay_roleName",TextUtils.isEmpty(roleName)?uid:roleName);
        Log.e("pay_roleId",roleID);
        Log.e("pay_roleLeavel",roleLevel);
        Log.e("pay_roleVipLeavel",roleVipLevel);
        Log.e("pay_roleBalance",roleBalance);
        Log.e("pay_rolePartyName",rolePartyName);
        Log.e("pay_productName",productName);
        Log.e("pay_productDesc",productDesc);
        Log.e("pay_productCount",produceCount);
        Log.e("pay_cporderId",cpOrderId);
        Log.e("pay_attach",serverID+"_"+goodsID);
        Log.e("pay_amount",price);
        Log.e("pay_setGoodsID",goodsID);
        //角色与订单信息
        GameRoleInfo gameRole = new GameRoleInfo();
        gameRole.setServerID(serverID);
        // An empty stored server name falls back to the serverID argument. For example, serverName
        // "" with serverID "12" gives "12". An empty role name likewise falls back to uid.
        gameRole.setServerName(TextUtils.isEmpty(serverName)?serverID:serverName);
        gameRole.setGameRoleName(TextUtils.isEmpty(roleName)?uid:roleName);
        gameRole.setGameRoleID(roleID);
        gameRole.setGameUserLevel(roleLevel);
        gameRole.setVipLevel(roleVipLevel);
        gameRole.setGameBalance(roleBalance);
        gameRole.setPartyName(rolePartyName);
        OrderInfo order = new OrderInfo();
        order.setGoodsName(productName);
        order.setGoodsDesc(productDesc);
        order.setCpOrderID(cpOrderId);
        // Integer.parseInt and Double.parseDouble throw NumberFormatException on non-numeric text,
        // which aborts before Payment.pay runs. For example, a price of "6" becomes 6.0.
        order.setCount(Integer.parseInt(produceCount));
        order.setAmount(Double.parseDouble(price));
        order.setGoodsID(goodsID);
        // Joins the server and goods ids, for example "12" and "g1" give "12_g1". The same string
        // is logged as pay_attach and returned in onPaySuccess.
        order.setExtrasParams(serverID+"_"+goodsID);
        Payment.getInstance().pay(activity, order, gameRole);
    }

    @Override
    public void exit(final Activity activity, final OnExitListener onExitListener) {
        // This registers the notifier only; nothing here starts an exit.
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {

            public void onSuccess() {
                // When QuickSDK reports that it shows its own exit dialog, exit is handed straight
                // to it. Otherwise a local confirm dialog is shown and Sdk.exit runs only on the
                // positive button. The listener hears of the exit only once Sdk.exit has run.
                if (QuickSDK.getInstance().isShowExitDialog()) {
                    Sdk.getInstance().exit(activity);
                    onExitListener.onSuccess();
                } else {
                    // The negative button has no handler, so it only closes the dialog and the
                    // listener is not called.
                    new AlertDialog.Builder(activity).setTitle("退出").setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(activity);
                            onExitListener.onSuccess();
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }

            public void onFailed(String message, String trace) {
                // The listener receives trace before message, matching the other failure relays in
                // this class.
                onExitListener.onFailure(trace,message);
            }
        });
    }

    @Override
    public void submitRole(Activity activity, String ServerID, String ServerName, String GameRoleName, String GameRoleID, String GameUserLevel, String VipLevel, String GameBalance, String PartyName, String RoleCreateTime, String PartyId, String GameRoleGender, String GameRolePower, String PartyRoleId, String PartyRoleName, String ProfessionId, String Profession, String Friendlist, String isCreate) {
        Log.e("submit_ServerID",ServerID);
        // Only the text fields are URL-decoded: server name, role name, party name, party role
        // name, profession and friend list. Ids and numbers pass unchanged. For example,
        // "Red%20Army" becomes "Red Army". Profession is logged raw but set decoded.
        Log.e("submit_ServerName",Uri.decode(ServerName));
        Log.e("submit_GameRoleName",Uri.decode(GameRoleName));
        Log.e("submit_GameRoleID",GameRoleID);
        Log.e("submit_GameUserLevel",GameUserLevel);
        Log.e("submit_VipLevel",VipLevel);
        Log.e("submit_GameBalance",GameBalance);
        Log.e("submit_PartyName",Uri.decode(PartyName));
        Log.e("submit_RoleCreateTime",RoleCreateTime);
        Log.e("submit_PartyId",PartyId);
        Log.e("submit_GameRoleGender",GameRoleGender);
        Log.e("submit_GameRolePower",GameRolePower);
        Log.e("submit_PartyRoleId",PartyRoleId);
        Log.e("submit_PartyRoleName",Uri.decode(PartyRoleName));
        Log.e("submit_ProfessionId",ProfessionId);
        Log.e("submit_Profession",Profession);
        Log.e("submit_Friendlist",Uri.decode(Friendlist));
        Log.e("submit_isCreateRole",String.valueOf(isCreate));
        GameRoleInfo gameRole = new GameRoleInfo();
        gameRole.setServerID(ServerID);//游戏服务器ID
        gameRole.setServerName(Uri.decode(ServerName));
        gameRole.setGameRoleName(Uri.decode(GameRoleName));
        gameRole.setGameRoleID(GameRoleID);
        gameRole.setGameUserLevel(GameUserLevel);
        gameRole.setVipLevel(VipLevel);
        gameRole.setGameBalance(GameBalance);
        gameRole.setPartyName(Uri.decode(PartyName));
        gameRole.setRoleCreateTime(RoleCreateTime);
        gameRole.setPartyId(PartyId);
        gameRole.setGameRoleGender(GameRoleGender);
        gameRole.setGameRolePower(GameRolePower);
        gameRole.setPartyRoleId(PartyRoleId);
        gameRole.setPartyRoleName(Uri.decode(PartyRoleName));
        gameRole.setProfessionId(ProfessionId);
        gameRole.setProfession(Uri.decode(Profession));
        gameRole.setFriendlist(Uri.decode(Friendlist));
        // Only the exact string "true" marks a newly created role. null, "TRUE" or "1" are all
        // reported as false.
        if ("true".equals(isCreate)) {
            User.getInstance().setGameRoleInfo(activity, gameRole, true);
        } else {
            User.getInstance().setGameRoleInfo(activity, gameRole, false);
        }
    }
}
