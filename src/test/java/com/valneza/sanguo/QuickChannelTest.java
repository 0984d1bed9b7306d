/*
 * Drives the QuickSDK channel from a full app start. Lifecycle callbacks are checked by the order
 * they reach the Sdk call list, and the back key by its toasts and finishing. The floating toolbar
 * is found among the window manager's windows, dragged with synthetic touches and used through its
 * menu dialog for logout, account switch, exit, user centre and help. ApkDownloader is checked
 * through the message codes it sends to a handler that records them as they are sent.
 */
package com.valneza.sanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import com.quicksdk.Sdk;
import com.quicksdk.apiadapter.undefined.toolbar.FloatButton;
import com.quicksdk.apiadapter.undefined.toolbar.FloatMenuDialog;
import com.quicksdk.apiadapter.undefined.toolbar.FloatToolBar;
import com.quicksdk.download.ApkDownloader;
import com.tencent.smtt.sdk.WebView;
import com.valneza.sanguo.utils.PrefNormalUtils;
import com.valneza.sanguo.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The QuickSDK channel from the app's start: lifecycle, back key, the SDK's notifiers, toolbar, downloads. */
@RunWith(RobolectricTestRunner.class)
public class QuickChannelTest {

    private static FloatButton toolbarButton() {
        // The toolbar is added as a window of its own whose root holds the FloatButton as first
        // child, so every window is searched; throwing instead of returning null makes a missing
        // toolbar fail clearly.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window instanceof ViewGroup && ((ViewGroup) window).getChildAt(0) instanceof FloatButton) {
                return (FloatButton) ((ViewGroup) window).getChildAt(0);
            }
        }
        throw new AssertionError("no floating toolbar");
    }

    /** Opens the toolbar's menu and clicks one of its functions. */
    private static void menu(FloatButton button, int function) {
        button.performClick();
        // Clicking the button opens the menu dialog, whose entries are tagged with their function
        // constant, so findViewWithTag picks the entry to click.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(function).performClick();
    }

    private static void touch(View view, int action, float x) {
        // Down time and event time are 0 and y stays at 10; only x varies because the tests check
        // horizontal dragging and snapping.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    @Test
    public void lifecycleReachesSdk() {
        ActivityController<MainActivity> controller = Host.start("QUICK");
        Sdk.getInstance().calls.clear();
        // restart makes the activity call onRestart and then onStart before resume, which is why
        // both appear in the expected list.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        shadowOf(controller.get()).callOnActivityResult(1, Activity.RESULT_OK, new Intent());
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult", "onPause", "onStop", "onDestroy"), Sdk.getInstance().calls);
    }

    @Test
    public void backKeyTwiceWithinOneAndHalfSecondsFinishes() throws InterruptedException {
        MainActivity activity = Host.start("QUICK").get();
        activity.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 1700 ms is past the 1.5-second window, so this press counts as a first press again and
        // shows a second toast.
        Thread.sleep(1700);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // A third press inside the window finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutResetsLayoutClearsUserAndLogsInAgain() {
        MainActivity activity = Host.loggedIn();
        String uid = Host.pref("uid");
        // A "user" entry is stored so the test can see logout remove it.
        PrefNormalUtils.getInstance(activity).putJsonBean("user", uid);
        menu(toolbarButton(), FloatMenuDialog.FUNCTION_QUIT);
        assertTrue(Host.texts(activity.findViewById(android.R.id.content)).contains("游戏加载中"));
        // A uid different from the first one shows a new login ran after logout.
        assertTrue(Host.until(() -> !Host.pref("uid").equals(uid)));
        assertEquals("", Host.pref("user"));
    }

    @Test
    public void switchAccountSavesNewUserAndReloadsGame() {
        WebView web = Host.game();
        String uid = Host.pref("uid");
        menu(toolbarButton(), FloatMenuDialog.FUNCTION_SWITCHACCOUNT);
        // The new uid is stored synchronously during the menu click.
        assertNotEquals(uid, Host.pref("uid"));
        ViewGroup content = ((Activity) web.getContext()).findViewById(android.R.id.content);
        // The web view must be a new instance whose URL carries the new uid, not the old page.
        assertTrue(Host.until(() -> content.getChildAt(0) != web
                && ((WebView) content.getChildAt(0)).getUrl().contains("uid=" + Host.pref("uid"))));
    }

    @Test
    public void exitAsksFirstAndExitsOnlyOnConfirm() {
        MainActivity activity = Host.loggedIn();
        FloatButton button = toolbarButton();
        menu(button, FloatMenuDialog.FUNCTION_QUITGAME);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets any work posted by the button run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("app_exit_Success").isEmpty()); // no exit told while staying
        menu(button, FloatMenuDialog.FUNCTION_QUITGAME);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(1, ShadowLog.getLogsForTag("app_exit_Success").size());
    }

    @Test
    public void toolbarDragsSnapsToNearerEdgeAndShowsItsMenu() {
        Host.loggedIn();
        FloatButton button = toolbarButton();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ((View) button.getParent()).getLayoutParams();
        int width = button.getResources().getDisplayMetrics().widthPixels;
        touch(button, MotionEvent.ACTION_DOWN, 10);
        touch(button, MotionEvent.ACTION_MOVE, 60);
        // Down at x 10 and move to 60 shift the window by the 50-pixel difference.
        assertEquals(50, params.x);
        touch(button, MotionEvent.ACTION_UP, 60);
        // Released at 60, the button is nearer the left edge, so it snaps to 0.
        assertEquals(0, params.x);
        touch(button, MotionEvent.ACTION_DOWN, 10);
        touch(button, MotionEvent.ACTION_MOVE, width - 10);
        touch(button, MotionEvent.ACTION_UP, width - 10);
        // On the right edge x is the screen width minus the button width, keeping the whole button
        // on screen.
        assertEquals(width - button.getWidth(), params.x);
        FloatToolBar.destroy(); // on API 26 too, an overlay that apps may add
        // SDK_INT is forced to O so create takes the API 26 path, and it is set back in finally
        // even if create throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O);
        try {
            FloatToolBar.create((Activity) button.getContext());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        // The private instance and its layoutParams are read by reflection to see which window
        // type create chose.
        Object toolbar = ReflectionHelpers.getStaticField(FloatToolBar.class, "instance");
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ReflectionHelpers.<WindowManager.LayoutParams>getField(toolbar, "layoutParams").type);
        FloatToolBar.show();
        // show adds the new toolbar's window, so the button has to be looked up again.
        button = toolbarButton();

        button.performClick();
        // The menu lists five entries in this order; each "|" comes from Host.texts.
        assertEquals("帮助|用户中心|切换账号|注销|退出游戏|",
                Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        menu(button, FloatMenuDialog.FUNCTION_USERCENTER);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(Host.pref("uid")));
        menu(button, FloatMenuDialog.FUNCTION_HELP);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains("YOUR_PRODUCT_CODE"));
    }

    @Test
    public void apkDownloaderReportsStartProgressDoneFailureAndCancel() {
        Activity activity = Host.loggedIn();
        List<Integer> messages = new CopyOnWriteArrayList<>();
        ApkDownloader[] cancelling = new ApkDownloader[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) { // as sent, on the download's thread
                messages.add(msg.what);
                if (msg.what == 2 && cancelling[0] != null) {
                    cancelling[0].cancel(); // the user cancels once it has started
                }
                return true;
            }
        };
        File dir = new File(Environment.getExternalStorageDirectory(), "gameApk/YOUR_PRODUCT_CODE");

        new ApkDownloader(activity, handler).download("http://game.bgsg.example/missing.apk", "missing.apk");
        assertTrue(Host.until(() -> messages.contains(4)));
        assertTrue(dir.isDirectory()); // a failure before any file leaves the folder alone

        messages.clear();
        ApkDownloader downloader = new ApkDownloader(activity, handler);
        downloader.cancel(); // nothing running: nothing to cancel
        downloader.download("http://game.bgsg.example/game.js", "game.apk");
        assertTrue(Host.until(() -> messages.contains(5)));
        // A full download reports 2 and then 3 before ending with 5.
        assertEquals(Arrays.asList(2, 3), messages.subList(0, 2));
        assertTrue(new File(dir, "game.apk").exists());

        messages.clear();
        cancelling[0] = new ApkDownloader(activity, handler);
        cancelling[0].download("http://game.bgsg.example/game.js", "cancelled.apk");
        assertTrue(Host.until(() -> messages.contains(6)));
        // After a cancel neither the requested name nor the downloader's own apkFileName is left
        // on disk.
        assertFalse(new File(dir, "cancelled.apk").exists());
        assertFalse(new File(dir, cancelling[0].apkFileName).exists());
    }
}
