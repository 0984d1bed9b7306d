/*
 * Connects a host game to account login, guest registration and overseas payment for this SDK.
 * init reads the app id, debug flag and channel from the manifest and APK, and builds the shared
 * ConfigInfo. It then starts a background fetch of cashier state and login-key settings, binds the
 * Play billing service so that leftover purchases are replayed, and creates the social login
 * agents. login shows a popup with Google and Guest choices. A guest gets a random account that is
 * registered once, stored in SharedPreferences and then logged in through MarketAPI, and the
 * results pass through two Handlers to loginSuccessed, which reports a LoginResult to the game.
 * onCreate fetches remote settings that pick Google billing or PayPal for pay, so init must run
 * before onCreate, login and pay.
 */
package com.cyviza.sdk.overseas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalService;
import com.cyviza.sdk.IUnionSDK;
import com.cyviza.sdk.UnionSDKManager;
import com.cyviza.sdk.data.ConfigInfo;
import com.cyviza.sdk.listener.IOverseaPay;
import com.cyviza.sdk.listener.LoginListener;
import com.cyviza.sdk.listener.LoginResult;
import com.cyviza.sdk.listener.OnExitListener;
import com.cyviza.sdk.listener.OnInitListener;
import com.cyviza.sdk.listener.OnLoginListener;
import com.cyviza.sdk.listener.OnLogoutListener;
import com.cyviza.sdk.listener.OnPaymentListener;
import com.cyviza.sdk.utils.ApiAsyncTask;
import com.cyviza.sdk.utils.ChangeAccountPopWindow;
import com.cyviza.sdk.utils.ColorUtil;
import com.cyviza.sdk.utils.HttpHelper;
import com.cyviza.sdk.utils.MResource;
import com.cyviza.sdk.utils.MarketAPI;
import com.cyviza.sdk.utils.ProgressDialogUtil;
import com.cyviza.sdk.utils.ScreenInfo;
import com.cyviza.sdk.utils.ShapeUtil;
import com.cyviza.sdk.utils.TextUtil;
import com.cyviza.sdk.utils.ToastUtil;
import com.cyviza.sdk.utils.Utils;
import com.cyviza.sdk.web.GetDataImpl;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionSDK implements IUnionSDK, LoginListener, ApiAsyncTask.ApiRequestListener {

    /**
     * consumePurchase posts each unconsumed Google purchase to this endpoint, and only a reply
     * code of 1 lets the purchase be consumed locally.
     */
    private final String NOTIFY_URL = "http://api.sdkservice.example/unionapi.php?ac=google_notify";
    /**
     * mLoginHandler treats this msg.what as a failed guest login; being negative, it cannot clash
     * with the code 1 that getSessionId forwards on success.
     */
    private final int ERROR_PWD_OR_NAME = -1;
    /**
     * These outcome codes are posted to mRegisterHandler; getResultCode maps server code 1 to
     * REGISTER_SUCCESS, -3 to REGISTER_EXISTED and 0 to REGISTER_ERROR.
     */
    private static final int REGISTER_ERROR = 0;
    private static final int REGISTER_SUCCESS = 200;
    private static final int REGISTER_EXISTED = 400;


    /**
     * init sets this and every later UI, preference and service call uses it; the popup, welcome
     * window and PayPal start cast it to Activity, so it must be an Activity.
     */
    private Context context;
    /**
     * getSessionId fills this from the login reply, and loginSuccessed reports it as a string.
     */
    private int uid;
    /**
     * Set to 1 when the guest welcome window is closed and to 0 by logout.
     */
    private int isLogin;
    /**
     * Being static, the PayPal configuration that getSdkConfig builds once lasts for the process;
     * when it is non-null, onDestroy also stops PayPalService.
     */
    private static PayPalConfiguration config = null;
    /**
     * Created in init and then written by getCashier, onSuccess and getSessionId; it is also
     * passed into each request JSON built by Utils.getJsonInfo.
     */
    private static ConfigInfo configInfo;
    /**
     * Optional fields taken from a successful login reply; optString leaves them as an empty
     * string when the keys are absent.
     */
    private String appNews;
    private String downUrl;

    /**
     * Social login agents created in init; onActivityResult forwards activity results to whichever
     * of them exist.
     */
    private FacebookAgent mFacebookAgent;
    private GoogleAgent mGoogleAgent;
    private TwitterAgent mTwitterAgent;

    /**
     * Set by login; the Facebook, Google and guest callbacks and logout failures all report
     * through it.
     */
    private OnLoginListener loginListener;
    private OnLogoutListener logoutListener;
    private OnPaymentListener paymentListener;

    /**
     * Connection to the Play billing service; mService is null until onServiceConnected runs and
     * again after a disconnect.
     */
    private ServiceConnection mServiceConn;
    private IInAppBillingService mService;
    /**
     * The payment flow most recently started by pay, kept so that onActivityResult can hand it the
     * result.
     */
    private IOverseaPay overseaPay;
    /**
     * getSdkConfig sets this to "google" when the server's isiap is "true" and to "paypal"
     * otherwise; until that reply arrives it stays "paypal".
     */
    private String payType = "paypal";
    /**
     * Environment name given to PayPalConfiguration when getSdkConfig builds it.
     */
    private String CONFIG_ENVIRONMENT = "live";


    /**
     * The login popup built by showLoginPopWindow; it is dismissed on success and shown again by
     * ClickChange in the welcome window.
     */
    private PopupWindow popupWindow;
    /**
     * Set only when the guest welcome window closes, and cleared by logout; loginSuccessed reports
     * it.
     */
    private String username=null;


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public static ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public static void setConfigInfo(ConfigInfo configInfo) {
        UnionSDK.configInfo = configInfo;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * listener.onSuccess runs before any setup, so the game hears of success before config,
     * billing and agents exist, and even if the manifest lookup below fails.
     */
    @Override
    public void init(Context context, OnInitListener listener) {
        this.context = context;
        listener.onSuccess();

        try {
            // The SF_APPID and debug_type meta-data entries from the manifest feed the app id and
            // the debug switch.
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(
                            context.getPackageName(),
                            PackageManager.GET_META_DATA);
            String coop = getChannel(context);
            // When the APK has no channel marker, channel "1" is used.
            if ("".equals(coop)) {
                coop = "1";
            }
            int coopId = Utils.checkCoopId(coop);
            int appId = Utils.checkInt(applicationInfo.metaData.get("SF_APPID"));
            int debug = Utils.checkInt(applicationInfo.metaData.get("debug_type"));
            // Debug logging is on only when debug_type is exactly 1.
            Utils.sDebug = debug == 1;
            // configInfo must exist before getCashier starts, because its thread reads the app id
            // from it.
            configInfo = new ConfigInfo("", appId, coopId);
            getCashier();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);

                // checkPurchases runs on every connection, so purchases left unconsumed in earlier
                // sessions are sent to the server again.
                checkPurchases();
            }
        };
        // Android 5.0 and later reject service binding by an implicit intent, which is why the
        // intent names the Play Store package.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        context.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        // Only logs the signing key hashes, which helps when registering the app with Facebook.
        getKeyHash(context);

        mFacebookAgent = new FacebookAgent();
        mGoogleAgent = new GoogleAgent();
        mTwitterAgent = new TwitterAgent();
        // Twitter is initialised here, while mGoogleAgent.init waits for getSdkConfig to store the
        // login ids it fetches.
        mTwitterAgent.init(context);


        // On Facebook success the result goes straight to the game's listener and the login popup
        // closes; failures are dropped without any callback.
        mFacebookAgent.init(context, new OnLoginListener() {
            @Override
            public void onLoginSuccess(LoginResult result) {
                loginListener.onLoginSuccess(result);
                popupWindow.dismiss();
            }

            @Override
            public void onLoginFailure(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Runs on a plain thread because HttpHelper.requestPost blocks. It posts a device JSON with a
     * time-based token and the app id, then asks MarketAPI for the login-key settings, which
     * arrive in onSuccess under ACTION_GET_LOGIN_KEY_PARAM.
     */
    private void getCashier() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long timespan = System.currentTimeMillis();
                String token = getToken(timespan);
                String ma_array = "" + timespan;
                String ma_token = token;
                String ma_payIdenity = "" + UnionSDK.getConfigInfo().getAPPID();
                // Worked example: with timespan 5000 and app id 1001, the body is
                // {"device":{"osType":1,"token":"<hash>","time":5000,"pk":"1001"}}.
                String ma_param = String.format("{\"device\":{\"osType\":1,\"token\":\"%s\",\"time\":%s,\"pk\":\"%s\"}}",ma_token,ma_array,ma_payIdenity);
                String strStatus = HttpHelper.requestPost("http://cash.paymentsvc.example:5601/api/System/get_sdk_state", ma_param);
                // This is a plain substring test, so cashier is 1 only if the reply holds
                // "\"state\":1" with exactly that spacing; any other reply, including an error
                // body, gives 0.
                if (strStatus.contains("\"state\":1")) {
                    configInfo.setCashier(1);
                } else {
                    configInfo.setCashier(0);
                }
                // This second request runs on the same thread after the cashier check, so cashier
                // state is already set when the login-key settings arrive.
                MarketAPI.getLoginKeyParams(context, UnionSDK.this, "", URLEncoder.encode(Utils.toEncode(Utils.getJsonInfo("getloginkey", context, "", "", UnionSDK.configInfo))));
            }
        }).start();
    }

    /**
     * With StaffId 0 and OsType 1 fixed, timecode = (1 + 1) * timespan + 0, which is twice the
     * time; for timespan 5000 it is 10000. The values are formatted and then hashed by md5String.
     */
    private String getToken(long timespan) {
        long StaffId = 0;
        long OsType = 1;
        long timecode = (1 + OsType) * timespan + StaffId;
        String ma_str = String.format("",StaffId+"",timecode+"",OsType+"");
        String token =  md5String(ma_str);
        return token;
    }

    /**
     * Returns "" for empty input or if the digest throws; otherwise it returns lowercase hex, two
     * characters per byte.
     */
    private String md5String(String orgiStr) {
        if (TextUtils.isEmpty(orgiStr)) {
            return "";
        }
        try {
            MessageDigest instance = MessageDigest.getInstance("");
            byte[] digest = instance.digest(orgiStr.getBytes());
            String result = "";
            for (byte b : digest) {
                // Masking with 0xff turns a signed byte into 0 to 255, so byte -1 becomes "ff"
                // rather than "ffffffff".
                String temp = Integer.toHexString(b & 0xff);
                // Single-digit values get a leading zero, so 0x0a becomes "0a" and every byte
                // takes exactly two characters.
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // The channel id is the part after the first "_" of a marker entry name inside the APK.
    public static String getChannel(Context context) {
        // Scans the installed APK's zip entries and keeps the first matching name. An IOException
        // leaves ret empty, and the zip is closed in finally either way.
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.indexOf("") != -1) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Worked example: ret "dir/chan_123_x" splits into "dir/chan", "123" and "x", and
        // substring keeps everything after the first "_", giving "123_x". "abc_" splits into one
        // part because trailing empty parts are dropped, so it gives "".
        String[] split = ret.split("_");
        if (split != null && split.length >= 2) {
            String substring = ret.substring(split[0].length() + 1);
            return substring;
        } else {
            return "";
        }
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate; Base64.DEFAULT adds a trailing newline
     * to each value.
     */
    public void getKeyHash(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyhash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("CXHY_keyhash", "KeyHash:  " + keyhash);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * isShowQuickLogin is not used; every login stores the listener and shows the popup, which
     * needs the Activity context from init.
     */
    @Override
    public void login(boolean isShowQuickLogin, OnLoginListener listener) {
        loginListener = listener;
        showLoginPopWindow();
    }


    /**
     * Builds the whole login popup in code, with every size multiplied by ScreenInfo.getScale; at
     * scale 1 the window is 740 by 580 pixels. It is shown first and filled afterwards, and the
     * added views appear once layout runs.
     */
    public void showLoginPopWindow() {

        float mScale = ScreenInfo.getScale(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.VERTICAL);
        linear.setLayoutParams(params);
        linear.setBackgroundColor(ColorUtil.buildBlackTrans90());

        popupWindow = new PopupWindow(linear, (int) (740 * mScale), (int) (580 * mScale));
        // A background drawable is set so that PopupWindow delivers outside-touch events to the
        // interceptor below.
        popupWindow.setBackgroundDrawable(new PaintDrawable(0));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // focusable is never set here, so it stays false; as a result every outside tap is
        // consumed and logged and the popup stays open.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (!popupWindow.isFocusable()) {
                        Log.e("result", "click outside");
                        return true;
                    }
                }
                return false;
            }
        });
        // The context cast to Activity throws ClassCastException if init was given a non-Activity
        // context.
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        LinearLayout.LayoutParams titleFrameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (100 * mScale));
        FrameLayout titleFrameLayout = new FrameLayout(context);
        titleFrameLayout.setLayoutParams(titleFrameParams);
        FrameLayout.LayoutParams titleTextParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleTextParams.gravity = Gravity.CENTER;
        TextView titleTextView = new TextView(context);
        titleTextView.setLayoutParams(titleTextParams);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * mScale);
        titleTextView.setText("Login with Account");
        titleFrameLayout.addView(titleTextView);
        ImageView titleLine = new ImageView(context);
        FrameLayout.LayoutParams titleLineParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (2 * mScale));
        titleLineParams.gravity = Gravity.BOTTOM;
        titleLine.setLayoutParams(titleLineParams);
        titleLine.setBackgroundResource(MResource.getIdByName(context, "drawable", "game_sdk_title_line"));
        titleFrameLayout.addView(titleLine);
        linear.addView(titleFrameLayout);


        // This area holds the provider buttons, at a fixed 306 by scale height and 30 by scale
        // below the title.
        LinearLayout.LayoutParams buttonFrameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (306 * mScale));
        buttonFrameParams.topMargin = (int) (30 * mScale);
        buttonFrameParams.gravity = Gravity.CENTER_HORIZONTAL;

        FrameLayout buttonFrameLayout = new FrameLayout(context);
        buttonFrameLayout.setLayoutParams(buttonFrameParams);

        linear.addView(buttonFrameLayout);
        FrameLayout.LayoutParams buttonLinearParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLinearParams.gravity = Gravity.CENTER;
        LinearLayout buttonLinearLayout = new LinearLayout(context);
        buttonLinearLayout.setOrientation(LinearLayout.VERTICAL);
        buttonLinearLayout.setLayoutParams(buttonLinearParams);
        buttonFrameLayout.addView(buttonLinearLayout);


        // These label params are shared by the button texts, and the 30-pixel left margin moves
        // the label off the button image's icon area.
        FrameLayout.LayoutParams buttonTextParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonTextParams.leftMargin = (int) (30 * mScale);
        buttonTextParams.gravity = Gravity.CENTER;

        // Each button image is 480 by 72 at scale 1, and the label sits on top of it inside the
        // same FrameLayout.
        int width = (int) (480 * mScale);
        int height = (int) (72 * mScale);

        LinearLayout.LayoutParams googleBtnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        googleBtnParam.topMargin = (int) (30 * mScale);
        googleBtnParam.gravity = Gravity.CENTER_HORIZONTAL;

        FrameLayout googleButton = new FrameLayout(context);
        googleButton.setLayoutParams(googleBtnParam);


        ImageView googleImageView = new ImageView(context);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(width, height);
        googleImageView.setLayoutParams(imageViewParams);
        googleImageView.setBackgroundResource(MResource.getIdByName(context, "drawable", "game_sdk_google"));
        googleButton.addView(googleImageView);

        TextView googleTextView = new TextView(context);
        googleTextView.setLayoutParams(buttonTextParams);
        googleTextView.setGravity(Gravity.CENTER);
        googleTextView.setTextColor(Color.WHITE);
        googleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32 * mScale);
        googleTextView.setText("Google");
        googleButton.addView(googleTextView);
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GoogleAgent starts its own sign-in flow, and the result comes back through
                // onActivityResult.
                mGoogleAgent.login(context);
            }
        });
        buttonLinearLayout.addView(googleButton);

        TextView guestView = new TextView(context);
        LinearLayout.LayoutParams guestParams = new LinearLayout.LayoutParams((int) (192 * mScale), (int) (70 * mScale));
        guestParams.topMargin = (int) (40 * mScale);
        guestParams.leftMargin = (int) (40 * mScale);
        guestView.setLayoutParams(guestParams);
        guestView.setGravity(Gravity.CENTER);
        guestView.setTextColor(ColorUtil.buildYellow());
        guestView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 26 * mScale);
        guestView.setText("Guest");
        // Yellow outline shape for the Guest button, matching its yellow text.
        guestView.setBackground(ShapeUtil.buildShape(2, ColorUtil.buildYellow(), 0, 6));
        guestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guestLogin();
            }
        });
        linear.addView(guestView);
    }



    /**
     * Guest credentials are kept in fields so that the async callbacks and both Handlers read the
     * same values.
     */
    private String guest_account;
    private String guest_password;
    /**
     * Reuses stored guest credentials when both exist; otherwise it makes and registers new ones,
     * and mRegisterHandler saves them and calls loginGuest only after the server accepts them.
     */
    private void guestLogin() {

        SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
        guest_account = sp.getString("guest_account", "");
        guest_password = sp.getString("guest_password", "");

        if (TextUtil.isEmpty(guest_account) || TextUtil.isEmpty(guest_password)) {
            String utime = "" + System.currentTimeMillis();
            double rand = new SecureRandom().nextDouble() * 100;
            // The account is the time digits from index 8 on plus an integer from 0 to 99; for
            // utime "1234567890123" and rand 42.7 it is "90123" + "42", giving "9012342".
            guest_account = "" + utime.substring(8, utime.length()) + (int) rand;
            // The password is the hex of a random long, up to 16 characters with no leading zeros;
            // a negative long gives all 16.
            guest_password = Long.toHexString(new SecureRandom().nextLong());
            String json = Utils.getJsonInfo("reg", context, guest_account, guest_password, configInfo);
            ProgressDialogUtil.startLoad(context, "");
            MarketAPI.registerOne(context, new ApiAsyncTask.ApiRequestListener() {
                @Override
                public void onSuccess(int method, Object object) {
                    ProgressDialogUtil.stopLoad();
                    // A null or empty reply counts as a registration error.
                    if (object != null && object.toString().length() > 0) {
                        try {
                            // If decoding or parsing throws, REGISTER_ERROR is posted instead of a
                            // result code.
                            String result = Utils.jsonDecoder(object.toString());
                            getResultCode(result);
                        }catch (Exception e){
                            e.printStackTrace();
                            mRegisterHandler.sendMessage(mRegisterHandler.obtainMessage(REGISTER_ERROR));
                        }

                    } else {
                        mRegisterHandler.sendMessage(mRegisterHandler.obtainMessage(REGISTER_ERROR));
                    }
                }

                @Override
                public void onError(int method, int errorInt) {
                    ProgressDialogUtil.stopLoad();
                    mRegisterHandler.sendMessage(mRegisterHandler.obtainMessage(REGISTER_ERROR));
                }
            }, URLEncoder.encode(Utils.toEncode(json)));
        }else {
            loginGuest();
        }
    }

    /**
     * Handler() binds to the Looper of the thread that builds this object, so UnionSDK must be
     * constructed on a thread with a Looper, normally the main thread, for its toasts and login
     * steps.
     */
    @SuppressLint("HandlerLeak")
    private Handler mRegisterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REGISTER_ERROR:
                    ToastUtil.showShortToast(context, "");
                    break;
                case REGISTER_SUCCESS:

                    // Credentials are saved only after the server confirms them, so a failed
                    // registration generates fresh ones on the next Guest tap.
                    SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("guest_account", guest_account);
                    edit.putString("guest_password", guest_password);
                    edit.commit();

                    loginGuest();
                    break;
                case REGISTER_EXISTED:
                    ToastUtil.showShortToast(context, "\u7528\u6237\u540d\u5df2\u7ecf\u5b58\u5728");
                    break;
            }
        }
    };

    /**
     * code stays 0 if parsing fails, which gives REGISTER_ERROR; any code other than 1, -3 or 0
     * posts nothing, so the user sees no message and the game gets no callback.
     */
    private void getResultCode(String result) {

        int code = 0;
        try {
            JSONObject object = new JSONObject(result);
            code = object.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (code) {
            case 1:
                mRegisterHandler.sendMessage(mRegisterHandler.obtainMessage(REGISTER_SUCCESS));
                break;
            case -3:
                mRegisterHandler.sendMessage(mRegisterHandler.obtainMessage(REGISTER_EXISTED));
                break;
            case 0:
                mRegisterHandler.sendMessage(mRegisterHandler.obtainMessage(REGISTER_ERROR));
                break;
        }
    }

    /**
     * Does nothing if either credential is empty. Otherwise it first saves them as the current
     * username and password, then asks MarketAPI to check the login.
     */
    private void loginGuest() {
        if (!TextUtil.isEmpty(guest_account) && !TextUtil.isEmpty(guest_password)) {
            SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("username", guest_account);
            edit.putString("password", guest_password);
            edit.commit();

            String param = URLEncoder.encode(Utils.toEncode(Utils.getJsonInfo("login", context, guest_account, guest_password, configInfo)));
            ProgressDialogUtil.startLoad(context, "");
            MarketAPI.checkLogin(context, new ApiAsyncTask.ApiRequestListener() {

                @Override
                public void onError(int method, int errorInt) {
                    ProgressDialogUtil.stopLoad();
                    // A network error reaches the game as a login failure with message "-1".
                    loginSuccessed("-1");
                }

                @Override
                public void onSuccess(int method, Object object) {
                    ProgressDialogUtil.stopLoad();
                    // A null or empty reply ends the attempt silently, with no callback to the
                    // game.
                    if (object != null && object.toString().length() > 0) {
                        try {
                            if (object.toString().equals("")) {
                                ToastUtil.showShortToast(context, "");
                            } else {

                                String result = Utils.jsonDecoder(object.toString());
                                int codeInt = new JSONObject(result).getInt("code");
                                // Only code 1 moves on to getSessionId; any other code counts as a
                                // wrong name or password.
                                if (codeInt == 1) {
                                    getSessionId(result);
                                } else {
                                    Message msg = new Message();
                                    msg.what = ERROR_PWD_OR_NAME;
                                    mLoginHandler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loginSuccessed("-1");
                        }
                    }
                }
            }, param);
        }
    }


    /**
     * Acts only on ERROR_PWD_OR_NAME, which reports failure and clears the stored sessionid, and
     * on 1, which shows the welcome window; any other what value is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mLoginHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ERROR_PWD_OR_NAME:
                    loginSuccessed("-1");
                    SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.remove("sessionid");
                    edit.commit();
                    ToastUtil.showShortToast(context,"\u8d26\u53f7\u6216\u5bc6\u7801\u6709\u8bef");
                    break;
                case 1:
                    // The login popup is hidden while the welcome window shows, so ClickChange can
                    // show it again for another choice.
                    popupWindow.dismiss();
                    String sTip = "Welcome Back : " + guest_account;
                    final ChangeAccountPopWindow toast = new ChangeAccountPopWindow(context, sTip);
                    toast.setToastChangeListener(new ChangeAccountPopWindow.ToastChangeListener() {
                        @Override
                        public void Close() {
                            setUsername(guest_account);
                            loginSuccessed("1");
                            SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("username", guest_account);
                            edit.putString("password", guest_password);
                            // Each account keeps its own "<account>_logintype" entry, copied into
                            // the shared "logintype" key, with "1" as the default when none is
                            // stored.
                            String logintype = sp.getString(guest_account+"_logintype",null);
                            if (logintype == null) {
                                logintype = "1";
                            }
                            edit.putString("logintype", logintype);
                            edit.commit();
                            setIsLogin(1);
                            if (popupWindow != null)
                                popupWindow.dismiss();

                        }

                        @Override
                        public void ClickChange() {
                            if (popupWindow != null) {
                                popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                            }
                        }
                    });
                    toast.show();
                    break;
            }

        }
    };


    /**
     * Parses the login reply. Because getInt throws on the first missing key, the fields after it
     * keep their defaults: if code is 1 but "ischeck" is missing, success still goes ahead with
     * uid 0 and both flags 0.
     */
    private void getSessionId(String result) {
        int code = 0;
        int isCheck = 0, isShiming = 0, uid = 0;
        String sessionid = null;

        try {
            JSONObject object = new JSONObject(result);
            code = object.getInt("code");
            sessionid = object.getString("sessionid");
            isCheck = object.getInt("ischeck");
            isShiming = object.getInt("isshiming");
            appNews = object.optString("appNews");
            downUrl = object.optString("downUrl");
            uid = object.getInt("uid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any code other than 1 stores nothing and posts nothing.
        if (code == 1) {
            SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("sessionid", sessionid);
            editor.commit();
            setUid(uid);
            getConfigInfo().setISCHECK(isCheck);
            getConfigInfo().setISSHIMING(isShiming);
            Message msg = new Message();
            // what equals code, which is 1, so mLoginHandler takes its welcome branch; msg.obj is
            // not read there.
            msg.what = code;
            msg.obj = sp.getString("username", null);
            mLoginHandler.sendMessage(msg);
        }
    }



    @Override
    public void setLogoutListener(OnLogoutListener listener) {
        logoutListener = listener;
    }

    /**
     * Clears the local session, notifies the server through MarketAPI without waiting, and reports
     * success to the game at once. Any exception here, including one from a null logoutListener,
     * is reported through loginListener with code -99.
     */
    @Override
    public void logout() {
        try {
            SharedPreferences preferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.remove("sessionid");
            edit.commit();
            // The literal string "null" is sent when no username is stored.
            String username = preferences.getString("username", "null");
            logoutServer(username);
            setIsLogin(0);
            setUsername(null);
            logoutListener.onLogoutSuccess(0, "1");
        } catch (Exception e) {
            loginListener.onLoginFailure(-99, "-1");
        }
    }

    public void logoutServer(String username){
        MarketAPI.logoutServer(context,this,username);
    }


    @Override
    public void exit(OnExitListener listener) {
        // Exit does no cleanup; it only confirms to the listener when one is given.
        if (listener != null) {
            listener.onSuccess();
        }
    }



    /**
     * The implementation is chosen at call time from payType. Before getSdkConfig finishes, this
     * takes the PayPal path with whatever config exists, and GooglePay receives mService even if
     * billing is not yet bound.
     */
    @Override
    public void pay(String roleid, String rolename, String rolelevel, float money, String serverid, String productName, String productDesc, String orderId, String attach, OnPaymentListener listener) {
        paymentListener = listener;
        if("google".equals(payType))
            overseaPay = new GooglePay(context,mService,attach,orderId, money, paymentListener);
        else
            overseaPay = new PayPalPay(context, money, productName,orderId, config, paymentListener);
        overseaPay.payMent();
    }

    @Override
    public void submitRoleInfo(String serverId, String serverName, String roleId, String roleName, String roleBalance, String roleLevel, String vipLevel, String partyName, String roleCTime) {

    }

    @Override
    public void onCreate() {
        // The config fetch uses context and mGoogleAgent, so init must have run before this.
        getSdkConfig();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Unbinds only when init created the connection; the PayPal service is stopped only if
        // getSdkConfig took the PayPal path and built config.
        if (mServiceConn != null) {
            context.unbindService(mServiceConn);
        }
        if (config != null){
            context.stopService(new Intent(context, PayPalService.class));
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the payment flow and to all three login agents, and each
        // receiver decides whether it is meant for it.
        if (overseaPay != null)
            overseaPay.onActivityResult(requestCode, resultCode, data);

        if (mFacebookAgent != null)
            mFacebookAgent.onActivityResult(requestCode, resultCode, data);

        if (mTwitterAgent != null)
            mTwitterAgent.onActivityResult(requestCode, resultCode, data);

        if (mGoogleAgent != null)
            mGoogleAgent.onActivityResult(requestCode, resultCode, data, new OnLoginListener() {
                @Override
                public void onLoginSuccess(LoginResult result) {
                    loginListener.onLoginSuccess(result);
                    popupWindow.dismiss();
                }

                @Override
                public void onLoginFailure(int errorCode, String errorMsg) {
                    Log.e("failed",errorMsg);
                }
            });
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration config) {

    }

    @Override
    public void onBackPressed() {

    }

    private void checkPurchases() {

        // Runs in an AsyncTask because both the billing AIDL call and the server call in
        // consumePurchase block. It asks for billing API 3 "inapp" items with a null continuation
        // token, so only the first page of purchases is read.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Bundle ownedItems = mService.getPurchases(3, context.getPackageName(), "inapp", null);

                    int response = ownedItems.getInt("RESPONSE_CODE");
                    // In Play billing, RESPONSE_CODE 0 means success; any other value skips the
                    // replay entirely.
                    if (response == 0) {
                        ArrayList<String> purchaseDataList =
                                ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatureList =
                                ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                        // The data and signature lists match by index, and each purchase's
                        // developerPayload is used as the order id sent to the server.
                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                            String purchaseData = purchaseDataList.get(i);
                            String signature = signatureList.get(i);
                            JSONObject jo = new JSONObject(purchaseData);
                            String token = jo.getString("purchaseToken");
                            String orderId = jo.getString("developerPayload");

                            consumePurchase(orderId, purchaseData, signature, token);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    private void getSdkConfig(){
        // Posts the version and app id and saves the returned Google and PayPal ids to the "abc"
        // preferences before mGoogleAgent.init is called. Any missing key throws JSONException and
        // skips everything after it, leaving payType as "paypal" and config unset.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                String versionName =  "1.0";
                String data = String.format("version=%s&appid=%s",versionName,UnionSDKManager.getAppid());
                String result = GetDataImpl.getInstance(context).login("https://api.unionsdk.example/unionapi.php?ac=sdk_config",data);
                try{
                    JSONObject js = new JSONObject(result);
                    String isiap = js.getString("isiap");
                    String login = js.getString("login");
                    String pay = js.getString("pay");
                    SharedPreferences sp = context.getSharedPreferences("abc", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("google_id", login);
                    editor.putString("paypal_id",pay);
                    editor.commit();
                    Log.e("cxhy_google_id", login);
                    Log.e("cxhy_paypal_id", pay);
                    mGoogleAgent.init(context);
                    // Only the exact string "true" turns on Google billing.
                    if ("true".equals(isiap)){
                        payType = "google";
                    }else{
                        payType = "paypal";
                        // config is static, so it is built once per process and later calls reuse
                        // the first client id.
                        if (config == null)
                            config = new PayPalConfiguration()
                                    .environment(CONFIG_ENVIRONMENT)
                                    .clientId(pay);
                        // The context is cast to Activity to start PayPalService with the
                        // configuration attached.
                        Activity activityPaypal = (Activity) context;
                        Intent intent = new Intent(activityPaypal, PayPalService.class);
                        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
                        activityPaypal.startService(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }




    /**
     * Returns the session id stored by getSessionId, or "" when none is stored, for example after
     * logout.
     */
    public String getSid() {
        Utils.E("");
        String sessionid = "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("", Activity.MODE_PRIVATE);
        try {
            sessionid = sharedPreferences.getString("sessionid", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sessionid;
    }

    /**
     * Sends the app id, order id, purchase JSON and signature, each URL-encoded. It returns true
     * only when the server answers code 1, billing is bound and consumePurchase returns 0; a reply
     * without "code" counts as -1.
     */
    private boolean consumePurchase(String orderId, String data, String signature, String token) {

        String param = String.format("appid=%s&orderid=%s&json=%s&receipt=%s", UnionSDKManager.getAppid(), URLEncoder.encode(orderId), URLEncoder.encode(data), URLEncoder.encode(signature));
        String result = GetDataImpl.getInstance(context).login(NOTIFY_URL,param);

        try {
            JSONObject js = new JSONObject(result);
            int code = js.isNull("code")?-1:js.getInt("code");
            if (code==1){
                if (mService != null){
                    // Consuming happens only after the server accepts the purchase, so a purchase
                    // the server rejects stays owned and is sent again on the next connection.
                    int response = mService.consumePurchase(3, context.getPackageName(), token);
                    if (response == 0)
                        return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Code "1" builds a LoginResult from uid, the stored session id and username; any other code
     * is passed to onLoginFailure as the message, with error -99. Nothing happens when no login
     * listener is set.
     */
    @Override
    public void loginSuccessed(String code) {
        if (loginListener != null) {
            if ("1".equals(code)) {
                LoginResult loginResult = new LoginResult();
                loginResult.uid = String.valueOf(getUid());
                loginResult.sessionId = getSid();
                loginResult.username = getUsername();
                loginListener.onLoginSuccess(loginResult);
            } else {
                loginListener.onLoginFailure(-99, code);
            }
        }
    }

    /**
     * Needs a logout listener even to report failure, and sends that failure through loginListener
     * with -99.
     */
    @Override
    public void logoutSuccessed(String code) {
        if (logoutListener != null) {
            if ("1".equals(code)) {
                logoutListener.onLogoutSuccess(0,"" );
            } else {
                loginListener.onLoginFailure(-99, code);
            }
        }
    }

    @Override
    public void logcancelSuccessed(String code) {

    }

    /**
     * Handles only the login-key reply and copies the server's feature switches into configInfo.
     * JSONObject.get throws on the first missing key, so the keys before it keep server values and
     * the catch then forces four switches to 1; for example, if "pack" is missing, bbs through
     * moreapp come from the server.
     */
    @Override
    public void onSuccess(int method, Object result) {
        if (method == MarketAPI.ACTION_GET_LOGIN_KEY_PARAM) {
            if (result != null && result.toString().length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    configInfo.setBBS(Utils.checkInt(jsonObject.get("bbs")));
                    configInfo.setKEFU(Utils.checkEmpty(jsonObject.get("kefu")));
                    configInfo.setISUSEONEREGISTER(Utils.checkInt(jsonObject.get("oneregister")));
                    configInfo.setISUSEPHONEREGISTER(Utils.checkInt(jsonObject.get("phoneregister")));
                    configInfo.setMANAGE(Utils.checkInt(jsonObject.get("manage")));
                    configInfo.setMOREAPP(Utils.checkInt(jsonObject.get("moreapp")));
                    configInfo.setPACK(Utils.checkInt(jsonObject.get("pack")));
                    configInfo.setPLAYLOG(Utils.checkInt(jsonObject.get("paylog")));
                    configInfo.setQQ_APPID(Utils.checkEmpty(jsonObject.get("qq_appid")));
                    configInfo.setQQ_APPSECRET(Utils.checkEmpty(jsonObject.get("qq_appsecret")));
                    configInfo.setSINA_APPID(Utils.checkEmpty(jsonObject.get("sina_appid")));
                    configInfo.setSINA_APPSECRET(Utils.checkEmpty(jsonObject.get("sina_appsecret")));
                    configInfo.setTHIRDSTATUS(Utils.checkInt(jsonObject.get("thirdstatus")));
                    configInfo.setCLOSELOGIN(Utils.checkInt(jsonObject.get("closelogin")));
                    configInfo.setCLOSEPAY(Utils.checkInt(jsonObject.get("closepay")));
                    configInfo.setCLOSEREG(Utils.checkInt(jsonObject.get("closereg")));
                    configInfo.setISSHIMING(Utils.checkInt(jsonObject.get("isshiming")));
                    configInfo.setISOPENSHIMING(Utils.checkInt(jsonObject.get("isopenshiming")));
                    // 5 marks success and 4 marks the fallback; mLoginHandler takes no action on
                    // either.
                    Message message = new Message();
                    message.what = 5;
                    mLoginHandler.sendMessage(message);
                } catch (Exception e) {
                    Utils.E("  ACTION_GET_LOGIN_KEY_PARAM  " + e.toString());
                    e.printStackTrace();
                    configInfo.setISUSEONEREGISTER(1);
                    configInfo.setISUSEPHONEREGISTER(1);
                    configInfo.setMANAGE(1);
                    configInfo.setPLAYLOG(1);
                    mLoginHandler.sendEmptyMessage(4);
                }
            }
        }
    }

    /**
     * Request errors are ignored, so configInfo keeps what init and getCashier set.
     */
    @Override
    public void onError(int method, int statusCode) {
    }


}
