/*
 * Shows a draggable floating button in an overlay window. One static instance is built by create
 * and is then used by show, hide and destroy. Dragging moves the window with the finger, and
 * releasing it snaps the window to the nearer left or right screen edge. A tap opens a menu dialog
 * whose choices call QKApiAdapter. The shown flag tracks whether the layout is attached, so
 * addView and removeView are never called twice in a row. create must run first, because show and
 * hide do nothing without an instance.
 */
package com.quicksdk.apiadapter.undefined.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * 悬浮窗
 */
public final class FloatToolBar {

    /**
     * Cleared by destroy, so the next create builds a new toolbar, possibly for another activity.
     */
    private static FloatToolBar instance = null;
    Activity activity;

    WindowManager windowManager;
    LinearLayout toolLayout;
    WindowManager.LayoutParams layoutParams;
    FloatMenuDialog menuDialog;
    /**
     * Touch position inside the button at ACTION_DOWN. Each move event measures its offset from
     * this point.
     */
    float dragX, dragY;
    private boolean shown = false;
    private final String tag = "quicksdk ToolBar";

    /**
     * Ignored while an instance exists, even when a different activity is passed.
     */
    public static void create(Activity attachedActivity) {
        if (instance == null) {
            instance = new FloatToolBar(attachedActivity);
            instance.initViews();
        }
    }

    public static void show() {
        if (instance != null) {
            if (!instance.shown) {
                instance.windowManager.addView(instance.toolLayout, instance.layoutParams);
                instance.shown = true;
            }
        }
    }

    public static void hide() {
        if (instance != null) {
            if (instance.shown) {
                instance.windowManager.removeView(instance.toolLayout);
                instance.shown = false;
            }
        }
    }

    public static void destroy() {
        // Detaches the window first, so the view is not left on screen once the reference is
        // dropped.
        hide();
        instance = null;
    }

    private FloatToolBar(Activity activity) {
        this.activity = activity;
    }

    private void initViews() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) activity.getApplication().getSystemService(
                Context.WINDOW_SERVICE);

        // The overlay window type depends on the API level; from Android O, apps must use
        // TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the app window behind the toolbar.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y offsets from the left and top screen edges, which the
        // drag and snap code depends on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LinearLayout toolLayout = new LinearLayout(activity);
        this.toolLayout = toolLayout;
        toolLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        toolLayout.setOrientation(LinearLayout.HORIZONTAL);

        final Button floatView = new FloatButton(activity);
        toolLayout.addView(floatView);

        floatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dragX = event.getX();
                        dragY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // getX is relative to the button, which moves with the window, so the
                        // difference is the finger's shift since the down point. For example, down
                        // at 20 and move at 35 shifts the window 15 pixels right.
                        layoutParams.x += (int) (event.getX() - dragX);
                        layoutParams.y += (int) (event.getY() - dragY);
                        windowManager.updateViewLayout(toolLayout, layoutParams);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Doubles the button centre instead of halving the screen width. For
                        // example, x 300 and width 100 give 700, which is below a 1080 screen
                        // width, so the button snaps to x 0.
                        int centerX = (layoutParams.x + floatView.getWidth() / 2) * 2;
                        DisplayMetrics dm = activity.getApplicationContext().getResources()
                                .getDisplayMetrics();
                        if (centerX < dm.widthPixels) {
                            layoutParams.x = 0;
                        } else {
                            // Places the button flush against the right edge.
                            layoutParams.x = dm.widthPixels - floatView.getWidth();
                        }
                        windowManager.updateViewLayout(toolLayout, layoutParams);
                        break;
                }
                // Returning false lets the button handle clicks as well, so a tap still opens the
                // menu.
                return false;
            }
        });

        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuDialog();
            }
        });
    }

    private void showMenuDialog() {
        // The dialog and its listener are created once and reused for every later tap.
        if (menuDialog == null) {
            menuDialog = new FloatMenuDialog(activity);
            menuDialog.setMenuListener(new FloatMenuDialog.FloatMenuDialogListener() {

                @Override
                public void onFunctionClick(int function) {
                    switch (function) {
                        case FloatMenuDialog.FUNCTION_HELP:
                            QKApiAdapter.getInstance().openZFWindow();
                            break;
                        case FloatMenuDialog.FUNCTION_USERCENTER:
                            QKApiAdapter.getInstance().openUserCenter();
                            break;
                        case FloatMenuDialog.FUNCTION_SWITCHACCOUNT:
                            QKApiAdapter.getInstance().switchAccount();
                            break;
                        case FloatMenuDialog.FUNCTION_QUIT:
                            // The toolbar is hidden before either quit window opens.
                            hide();
                            QKApiAdapter.getInstance().openQuitWindow();
                            break;
                        case FloatMenuDialog.FUNCTION_QUITGAME:
                            hide();
                            QKApiAdapter.getInstance().openQuitGameWindow();
                            break;
                    }
                }
            });
            menuDialog.show();
        }
        // A newly built dialog is already showing, so this only reshows a dialog that was
        // dismissed.
        if (!menuDialog.isShowing())
            menuDialog.show();
    }

    private void hideView() {
        // Instance form of hide; it uses the same shown flag, so adds and removes stay paired.
        if (shown) {
            windowManager.removeView(toolLayout);
            shown = false;
        }
    }

    private void showView() {
        if (!shown) {
            windowManager.addView(toolLayout, layoutParams);
            shown = true;
        }
    }

    /** used in this class only --------------------------------------- **/
    private void showToast(final String content) {
        // Posts to the UI thread, so it can be called from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, content, Toast.LENGTH_LONG).show();
            }
        });
    }
}
