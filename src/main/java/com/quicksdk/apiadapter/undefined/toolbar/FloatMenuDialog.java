/*
 * Title-less dialog that lists one button per menu entry. Each button reports its index to an
 * optional listener. Clicking a button dismisses the dialog before notifying the listener.
 * Touching outside cancels it without any callback.
 */
package com.quicksdk.apiadapter.undefined.toolbar;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 悬浮窗菜单: 帮助, 用户中心, 切换账号, 注销, 退出游戏
 */
public class FloatMenuDialog extends Dialog {
    /**
     * The FUNCTION_ values equal positions in WORDS, so both must change together.
     */
    public static final int FUNCTION_HELP = 0;
    public static final int FUNCTION_USERCENTER = 1;
    public static final int FUNCTION_SWITCHACCOUNT = 2;
    public static final int FUNCTION_QUIT = 3;
    public static final int FUNCTION_QUITGAME = 4;

    private static final String[] WORDS = {"帮助", "用户中心", "切换账号", "注销", "退出游戏"};

    private FloatMenuDialogListener menuListener;

    public interface FloatMenuDialogListener {
        void onFunctionClick(int function);
    }

    public FloatMenuDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 12 dp converted to pixels with truncation.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < WORDS.length; i++) {
            // Copied into a final local so each anonymous listener keeps its own index.
            final int function = i;
            Button button = new Button(context);
            button.setText(WORDS[i]);
            button.setTag(function);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so a listener that opens another window does not stack it
                    // over this dialog.
                    dismiss();
                    // No listener means clicks only close the dialog.
                    if (menuListener != null) {
                        menuListener.onFunctionClick(function);
                    }
                }
            });
            layout.addView(button, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        setContentView(layout);
        setCanceledOnTouchOutside(true);
    }

    public void setMenuListener(FloatMenuDialogListener listener) {
        this.menuListener = listener;
    }
}
