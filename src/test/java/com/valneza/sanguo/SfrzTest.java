/*
 * Covers the SFRZ channel from start to exit against StandInServers. It checks the config from the
 * APK entry, manifest and server, then guest, Google, Facebook and Twitter logins. It also checks
 * pay through PayPal or in-app billing, the SDK's logout, and the back-key exit that unbinds
 * billing and stops PayPalService. Every test begins from reset static SDK state and server
 * switches. It drives the UI by finding window views by their text, and it returns results from
 * started activities through Robolectric's shadows. Pay outcomes and SDK events are read from
 * ShadowLog tags.
 */
package com.valneza.sanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.cyviza.sdk.UnionSDKManager;
import com.cyviza.sdk.data.ConfigInfo;
import com.cyviza.sdk.listener.OnLoginListener;
import com.cyviza.sdk.overseas.TwitterAgent;
import com.cyviza.sdk.overseas.UnionSDK;
import com.cyviza.sdk.utils.HttpHelper;
import com.cyviza.sdk.utils.ProgressDialogUtil;
import com.cyviza.sdk.utils.TrackingIOReporter;
import com.cyviza.sdk.utils.Utils;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.tencent.smtt.sdk.WebView;
import com.valneza.sanguo.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class SfrzTest {
    /**
     * app and activity are set by start; payPal caches the PayPalService configuration once found,
     * because started services are taken off a queue as they are read.
     */
    private ActivityController<MainActivity> app;
    private MainActivity activity;
    private PayPalConfiguration payPal;

    @Before
    public void freshProcess() {
        // a start is a new process: no SDK manager, channel or user left behind by another test
        ReflectionHelpers.setStaticField(UnionSDKManager.class, "instance", null);
        ReflectionHelpers.setStaticField(UnionSDKManager.class, "userId", null);
        // Server switches go back to their defaults: no in-app billing, no outage status and no
        // field dropped from answers.
        StandInServers.iap = "false";
        StandInServers.outage = 0;
        StandInServers.drop = "";
    }

    // ---- start ----

    @Test
    public void initTakesManifestApkEntryAndServerFlagsBindsBillingAndReports() throws Exception {
        // The temp APK holds only an entry named sfchannel_23 and becomes the app's sourceDir; the
        // coop id of 23 asserted below is taken from that entry name.
        File apk = File.createTempFile("app", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("sfchannel_23"));
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        start();
        // the login-key answer's flags (its "kefu" among them) are taken
        assertTrue(Host.until(() -> "support@game.example".equals(UnionSDK.getConfigInfo().getKEFU())));
        ConfigInfo config = UnionSDK.getConfigInfo();
        assertEquals(1001, config.getAPPID());
        assertEquals(23, config.getCOOPID());
        assertEquals(1, config.getCashier());
        assertTrue(Utils.sDebug);
        // A bound connection shows the billing service was bound during start.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        // TrackingIOReporter keeps the reports sent, so install and startup must both be among
        // them.
        assertTrue(TrackingIOReporter.getReports().containsAll(List.of("install", "startup")));
    }

    @Test
    public void remoteConfigStartsPayPalWithItsClientAndGivesGoogleItsClientId() {
        online();
        // payPalStarted reads started services until PayPalService appears, caching its
        // configuration in payPal.
        assertTrue(Host.until(() -> payPalStarted() != null));
        assertEquals("paypal-client-1001", payPal.getClientId());
        click("Google");
        assertEquals("google-client-1001.apps.googleusercontent.example",
                shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra(SignInActivity.EXTRA_CLIENT_ID));
    }

    @Test
    public void loginWindowOffersGoogleAndGuest() {
        online();
        String words = Host.texts(window("Login with Account"));
        // The "|" after each label means whole labels are matched, not parts of longer words.
        assertTrue(words.contains("Google|") && words.contains("Guest|"));
    }

    // ---- guest ----

    @Test
    public void guestRegistersIsWelcomedCanSwitchThenReusedAndLogsIn() {
        online();
        click("Guest");
        assertTrue(Host.until(() -> window("Welcome Back") != null));
        // The first Guest click registers a new account, whose saved password differs from its
        // name.
        String account = sdkPrefs().getString("guest_account", "");
        assertNotEquals(account, sdkPrefs().getString("guest_password", account));
        assertTrue(Host.texts(window("Welcome Back")).contains("Welcome Back : " + account + "|"));
        // The login window closes once the guest is welcomed.
        assertNull(window("Login with Account"));
        click("Switch Account");
        // Four seconds of looper time let the switch finish before the uid is checked.
        idle(4);
        assertEquals("", Host.pref("uid"));
        // The second Guest click reuses the kept account instead of registering another, as the
        // unchanged name shows.
        click("Guest");
        assertTrue(Host.until(() -> !Host.pref("uid").isEmpty()));
        assertEquals(account, sdkPrefs().getString("guest_account", ""));
        assertEquals(account, sdkPrefs().getString("username", ""));
        // The game's token is the SDK's session id.
        assertEquals(sdkPrefs().getString("sessionid", ""), Host.pref("token"));
        // The trailing "&" stops a longer uid that starts with this one from matching.
        assertTrue(Host.until(() -> gameUrl().contains("uid=" + Host.pref("uid") + "&")));
    }

    @Test
    public void keptGuestTheServerRefusesFailsWithToastAndLoginWindowAgain() {
        // A kept guest the server does not know, so its login is refused.
        sdkPrefs().edit().putString("guest_account", "ghost").putString("guest_password", "none").commit();
        online();
        click("Guest");
        assertTrue(Host.until(() -> "账号或密码有误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(window("Login with Account") != null);
        assertEquals("", Host.pref("uid"));
    }

    @Test
    public void guestRequestsTheServerCannotAnswerStopLoadingAndFail() {
        online();
        StandInServers.outage = 503;
        int toasts = ShadowToast.shownToastCount();
        click("Guest"); // a new guest: its registration fails, told by a toast
        assertTrue(Host.until(() -> ShadowToast.shownToastCount() > toasts));
        // A null static dialog means the loading popup was dismissed after the failure.
        assertNull(ReflectionHelpers.getStaticField(ProgressDialogUtil.class, "dialog"));
        sdkPrefs().edit().putString("guest_account", "kept").putString("guest_password", "pw").commit();
        click("Guest"); // the kept guest: its login fails and the login window is asked for again
        // Two windows: the one already open and the one requested again after the failed login.
        assertTrue(Host.until(() -> windows("Login with Account") == 2));
        assertNull(ReflectionHelpers.getStaticField(ProgressDialogUtil.class, "dialog"));
    }

    // ---- third-party logins ----

    @Test
    public void googleSignInIsVerifiedAndLogsInWithTheServersUid() {
        online();
        click("Google");
        // screen runs the started sign-in activity and hands its result back.
        screen();
        assertTrue(Host.until(() -> !Host.pref("uid").isEmpty()));
        // Only the format of the server's answer is checked: a uid beginning with 5 and a
        // 32-character hex token.
        assertTrue(Host.pref("uid").startsWith("5") && Host.pref("token").matches("[0-9a-f]{32}"));
        assertNull(window("Login with Account"));
    }

    @Test
    public void googleRefusedTokenOrNoAccountDoesNotLogIn() {
        online();
        click("Google");
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(SignInActivity.EXTRA_ACCOUNT, new GoogleSignInAccount("g1", "g1@gmail.example", "G", "")));
        // The login window closes while the account is being verified.
        assertNull(window("Login with Account"));
        assertTrue(Host.until(() -> window("Login with Account") != null)); // refused: asked to log in again
        click("Google");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, new Intent());
        idle(1);
        assertEquals(1, ShadowLog.getLogsForTag("failed").size()); // the SDK hears of the cancel
        assertEquals("", Host.pref("uid"));
        assertTrue(window("Login with Account") != null);
    }

    @Test
    public void facebookResultIsVerifiedAndLogsIn() {
        online();
        facebook();
        assertTrue(Host.pref("uid").startsWith("5") && Host.pref("token").matches("[0-9a-f]{32}"));
        assertNull(window("Login with Account"));
        app.pause().stop().destroy();
        start(); // opened again in the same process: the SDK's user is not logged out
        assertNull(window("Login with Account"));
    }

    @Test
    public void twitterLoginIsVerifiedAndLogsIn() {
        online();
        Object sdk = ReflectionHelpers.getStaticField(UnionSDKManager.class, "channel_sdk");
        // The Twitter agent and the SDK's login listener are read by reflection so Twitter login
        // can be started directly; the login window offers only Google and Guest.
        TwitterAgent twitter = ReflectionHelpers.getField(sdk, "mTwitterAgent");
        OnLoginListener listener = ReflectionHelpers.getField(sdk, "loginListener");
        twitter.login(activity, listener);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, new Intent());
        assertEquals(2, windows("Login with Account")); // cancelled: asked to log in again
        twitter.login(activity, listener);
        screen();
        assertTrue(Host.until(() -> !Host.pref("uid").isEmpty()));
        assertTrue(Host.pref("uid").startsWith("5") && Host.pref("token").matches("[0-9a-f]{32}"));
    }

    @Test
    public void unionAnswersLackingAFieldFailTheLoginAndThePay() {
        online();
        // drop makes the server leave the named field out of its answers: "token" here fails
        // verification, and "orderid" below fails the order.
        StandInServers.drop = "token";
        facebookResult();
        assertTrue(Host.until(() -> window("Login with Account") != null)); // not verified: asked again
        assertEquals("", Host.pref("uid"));
        StandInServers.drop = "orderid";
        facebook();
        pay();
        // An order answer without an orderid ends the pay with code 99.
        assertEquals(List.of("fail -99"), paid());
    }

    // ---- pay ----

    @Test
    public void gamePagePayGetsAnOrderAndGoesToPayPalWhichCancels() {
        online();
        facebook();
        pay();
        // peek leaves the intent queued so screen can still take it.
        Intent payPal = shadowOf(activity).peekNextStartedActivityForResult().intent;
        PayPalPayment payment = payPal.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        // The description is the callbackInfo "cb", a dash and the server's order number beginning
        // with SO.
        assertTrue(payment.toJSONObject().toString().matches(".*\"short_description\":\"cb-SO\\d+\".*"));
        screen();
        // The PayPal screen answers with a cancel here, reported as code 4.
        assertEquals(List.of("fail -4"), paid());
        assertTrue(TrackingIOReporter.getReports().contains("payment uid=" + Host.pref("uid") + " orderId=cp1"));
    }

    @Test
    public void payPalConfirmationIsNotifiedAndPaidOrRefusedByTheServer() {
        online();
        facebook();
        // A non-empty payment id is notified to the server and paid; an empty one is refused with
        // code 6.
        for (String paymentId : new String[] {"PAY-7", ""}) {
            pay();
            Intent payPal = shadowOf(activity).getNextStartedActivityForResult().intent;
            int before = paid().size();
            shadowOf(activity).receiveResult(payPal, Activity.RESULT_OK, new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION,
                    new PaymentConfirmation(paymentId, payPal.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT))));
            assertTrue(Host.until(() -> paid().size() > before));
        }
        assertEquals(List.of("paid", "fail -6"), paid());
        assertTrue(StandInServers.notified.contains("PAY-7"));
    }

    @Test
    public void iapConfigPaysThroughUnpaidBillingAndAPurchaseIsNotifiedAndPaid() {
        // With in-app billing turned on, pay goes through billing, which at first ends unpaid with
        // code 8.
        StandInServers.iap = "true";
        online();
        facebook();
        pay();
        assertEquals(List.of("fail -8"), paid());
        IInAppBillingService.Stub.setPurchaseToken("tok-1");
        // Request code 1001 with RESPONSE_CODE 0 is a successful purchase; the developerPayload
        // SO-IAP is the order the server is notified of.
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"purchaseToken\":\"tok-1\",\"developerPayload\":\"SO-IAP\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2ln+/8=")); // Base64, as Play signs
        assertTrue(Host.until(() -> paid().size() == 2));
        assertEquals("paid", paid().get(1));
        assertTrue(StandInServers.notified.contains("SO-IAP"));
    }

    // ---- logout and exit ----

    @Test
    public void logoutRemovesSessionTellsServerTheAccountAndLogsInAgain() {
        online();
        // The nanoTime suffix keeps the account name unique across tests sharing StandInServers.
        String account = "kept" + System.nanoTime(); // a guest kept from an earlier start
        // Registering directly with the server makes the kept guest an account it knows.
        HttpHelper.postForm("https://api.sdkservice.example/sdkapi.php", "ac=reg&username=" + account + "&password=pw");
        sdkPrefs().edit().putString("guest_account", account).putString("guest_password", "pw").commit();
        click("Guest");
        assertTrue(Host.until(() -> !Host.pref("uid").isEmpty()));
        assertTrue(Host.until(() -> !gameUrl().isEmpty()));
        UnionSDKManager.getInstance(activity).logout(); // the SDK's own logout
        // The session id is removed synchronously by logout.
        assertEquals("", sdkPrefs().getString("sessionid", ""));
        assertTrue(Host.texts(activity.findViewById(android.R.id.content)).contains("游戏加载中"));
        assertTrue(window("Login with Account") != null);
        // The server's logout record arrives later, on a background request.
        assertTrue(Host.until(() -> StandInServers.loggedOut.contains(account)));
    }

    @Test
    public void backTwiceExitsAndDestroyUnbindsBillingAndStopsPayPal() {
        start();
        assertTrue(Host.until(() -> payPalStarted() != null));
        activity.onBackPressed();
        // Two presses with no wait between them fall within the exit window.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        app.pause().stop().destroy();
        // Destroy unbinds the billing connection and stops PayPalService.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
        assertEquals(PayPalService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    // ---- helpers ----

    private void start() {
        // the user allowed storage at an earlier start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // Every start goes through Host.start with the SFRZ channel in the manifest.
        app = Host.start("SFRZ");
        activity = app.get();
    }

    /** Starts with SFRZ, comes online and waits for the login window (and the remote config). */
    private void online() {
        start();
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // The google_id in the "abc" preferences is what marks the remote config as arrived.
        assertTrue(Host.until(() -> window("Login with Account") != null
                && !activity.getSharedPreferences("abc", Context.MODE_PRIVATE).getString("google_id", "").isEmpty()));
    }

    private void facebook() {
        // facebookResult only hands in the login result; this also waits for the uid that a
        // verified login stores.
        facebookResult();
        assertTrue(Host.until(() -> !Host.pref("uid").isEmpty()));
    }

    private void facebookResult() {
        // LoginManager's request code with an access token "fb-token" for user "fb-7" looks to the
        // activity like a finished Facebook login.
        shadowOf(activity).callOnActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, new AccessToken("fb-token", "fb-7")));
    }

    /** The game page's pay link, handed to the app's web view client as the page would. */
    private void pay() {
        int before = paid().size();
        assertTrue(Host.until(() -> !gameUrl().isEmpty()));
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The pay link goes through shouldOverrideUrlLoading, as a tap in the page would.
        web.getWebViewClient().shouldOverrideUrlLoading(web,
                "http://game.bgsg.example/pay.php?ac=pay&serverId=s1&charId=c1&cporderid=cp1&callbackInfo=cb&money=6");
        // Waits for either a pay outcome, on the failure paths, or an activity started for a
        // result, such as PayPal.
        assertTrue(Host.until(() -> paid().size() > before || shadowOf(activity).peekNextStartedActivityForResult() != null));
    }

    /** What the page's pay listener heard: "paid", or "fail" with the SDK's code. */
    private static List<String> paid() {
        // Only tags beginning with onPay count; for failures the message is cut after its last
        // non-digit, so "code=4" or "-4" both give "fail -4".
        return ShadowLog.getLogs().stream().filter(item -> item.tag.startsWith("onPay"))
                .map(item -> item.tag.equals("onPaySuccess") ? "paid" : "fail -" + item.msg.replaceAll(".*\\D", ""))
                .collect(Collectors.toList());
    }

    /** Runs the stand-in screen the app started for a result and hands its answer back. */
    @SuppressWarnings("unchecked")
    private void screen() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        try {
            // The class is named by the intent's component; creating it lets its onCreate set the
            // result read next.
            Class<Activity> type = (Class<Activity>) Class.forName(started.intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, started.intent).create().get();
            // The result code and intent set by the screen are delivered back as the activity
            // would receive them.
            shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The configuration PayPalService was started with, once it is. */
    private PayPalConfiguration payPalStarted() {
        // Each getNextStartedService call removes a service from the queue; the loop stops once
        // payPal is found or the queue is empty, and later calls return the cached value.
        for (Intent i; payPal == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (PayPalService.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
                payPal = i.getParcelableExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION);
            }
        }
        return payPal;
    }

    private SharedPreferences sdkPrefs() {
        // The SDK keeps its guest and session entries in the preferences file with an empty name.
        return RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE);
    }

    private String gameUrl() {
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        View web = ((ViewGroup) content).getChildAt(0);
        // String.valueOf turns a null URL into "null" rather than throwing; without a web view the
        // result is empty.
        return web instanceof WebView ? String.valueOf(((WebView) web).getUrl()) : "";
    }

    /** The topmost window holding the word. */
    private static View window(String word) {
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        // Searching from the end finds the most recently added window, which is on top.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (Host.texts(views.get(i)).contains(word)) {
                return views.get(i);
            }
        }
        return null;
    }

    private static long windows(String word) {
        // Counts every window holding the word, to see a window opened again on top of an older
        // one.
        return WindowManagerGlobal.getInstance().getWindowViews().stream().filter(v -> Host.texts(v).contains(word)).count();
    }

    /** Clicks the view a user taps for the word. */
    private static void click(String word) {
        View view = find(window(word), word);
        // Climbs from the label to the nearest ancestor with a click listener, since the tapped
        // row rather than its text often handles the click.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String word) {
        // An exact text match, unlike window's contains, so "Guest" does not match longer labels.
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), word);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
