/*
 * Shows a full-width popup at the bottom of an Activity with a message and a Switch Account
 * button, and closes it on its own after 3 seconds. The constructor stores the message and the
 * screen scale, and show builds the view tree once through createPopWindow and initUI. The popup
 * then closes by one of two paths: a button click calls ClickChange, or the timer calls Close. The
 * isChange flag keeps the timer from acting after a click. The listener must be set before show,
 * because both paths call it directly.
 */
package com.cyviza.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

@SuppressLint("NewApi")
public class ChangeAccountPopWindow {
    /**
     * ClickChange fires after a button click has dismissed the popup, and Close fires after the
     * timer has dismissed it.
     */
    public interface ToastChangeListener {
        void ClickChange();

        void Close();
    }

    private PopupWindow mPopupWindow;
    private Context mContext;
    private String msg;
    private ToastChangeListener mListener;
    /**
     * Converts design sizes to pixels; for example, with scale 1.5 the 100 * scale popup height
     * becomes 150 px.
     */
    private float scale;
    private TextView tvMsg;
    private Button btnChange;

    public ChangeAccountPopWindow(Context context, String sMsg) {
        mContext = context;
        scale = ScreenInfo.getScale(context);
        msg = sMsg;
    }
    /**
     * Set by the button click so the pending timer skips both the dismiss call and Close.
     */
    boolean isChange = false;

    public void setToastChangeListener(ToastChangeListener onClickListener) {
        this.mListener = onClickListener;
    }

    public void show() {
        // A non-Activity or finishing context shows nothing, and neither callback ever fires.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        // This new view is only passed to showAtLocation to supply the window to show over.
        TextView tv = new TextView(mContext);
        createPopWindow(tv);
        // The Handler runs on the calling thread's Looper, and the task is never cancelled, so
        // only isChange stops it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isChange) {
                    return ;
                }
                Utils.E("ChangeAccountPopWindow postDelayed Close");
                mPopupWindow.dismiss();
                mListener.Close();
            }
        }, 3000);
    }

    private void createPopWindow(TextView tv) {
        // The popup and its views are built only once, so a later show reuses them.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(initUI(), ViewGroup.LayoutParams.MATCH_PARENT, (int) (100 * scale));
        }

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.update();

        mPopupWindow.showAtLocation(tv, Gravity.BOTTOM, 0, 0);
    }

    private View initUI() {

        // This height matches the popup height set in createPopWindow, so the content fills the
        // window.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int) (100*scale));

        LinearLayout bottomLinearLayout=new LinearLayout(mContext);
        bottomLinearLayout.setLayoutParams(linearLayoutParams);
        bottomLinearLayout.setGravity(Gravity.CENTER);
        bottomLinearLayout.setBackgroundColor(ColorUtil.buildBlackTrans90());


        tvMsg = new TextView(mContext);
        LinearLayout.LayoutParams txtP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvMsg.setLayoutParams(txtP);
        tvMsg.setTextColor(ColorUtil.buildYellow());
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (24 * scale));
        tvMsg.setText(msg);

        btnChange = new Button(mContext);
        LinearLayout.LayoutParams btnP = new LinearLayout.LayoutParams((int) (200 * scale), (int)(70 * scale));
        btnP.leftMargin = (int) (116 *  scale);

        btnChange.setLayoutParams(btnP);
        btnChange.setBackground(ShapeUtil.buildShape(2, ColorUtil.buildYellow(), 0, 6));
        btnChange.setText("Switch Account");
        btnChange.setTextColor(ColorUtil.buildYellow());
        btnChange.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * scale);
        btnChange.setSingleLine(true);
        btnChange.setPadding(0, 0, 0, 0);
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.E("btnChange onClick");
                mPopupWindow.dismiss();
                // The flag is set before the callback so the pending timer sees it.
                isChange = true;
                mListener.ClickChange();
            }
        });

        bottomLinearLayout.addView(tvMsg);
        bottomLinearLayout.addView(btnChange);

        return bottomLinearLayout ;
    }

}
