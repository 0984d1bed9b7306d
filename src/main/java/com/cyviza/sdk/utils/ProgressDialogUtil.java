/*
 * Shows one loading popup at a time, centered over an Activity window. startLoad, UpdateMsg and
 * stopLoad only post messages to a main-looper Handler. They can therefore be called from any
 * thread, while all view work runs on the main thread in posting order. The popup, its title view
 * and the context are static and shared by all callers.
 */
package com.cyviza.sdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 进度加载条，
 */
public class ProgressDialogUtil {
	private static final int START_DIALOG = 0;
	private static final int UPDATE_DIALOG = 1;
	private static final int STOP_DIALOG = 2;

	private static PopupWindow dialog = null;
	private static TextView title = null;
	private static Context context = null;
	/**
	 * Messages are handled in the order sent, so a stop posted after a start closes whatever that
	 * start opened.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			String message;
			switch (msg.what) {
			case START_DIALOG:
				message = (String) msg.obj;

				if (TextUtil.isEmpty(message)) {
					message = "loading...";
				}

				// 先立即关闭已显示的加载框，再创建新的
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
					title = null;
				}

				// isTouchDismiss acts only on a non-null dialog, so it must run after init.
				init(message);
				isTouchDismiss(true);
				openCancelable(true);

				break;
			case UPDATE_DIALOG:
				message = (String) msg.obj;
				// title is null whenever no popup exists, including when init skipped a
				// non-Activity context; an update then does nothing.
				if (title == null) {
					break;
				}
				// An empty message hides a visible title. A non-empty one replaces the text and
				// reshows the title if it was hidden.
				if (title.getVisibility() == View.VISIBLE) {
					if (TextUtil.isEmpty(message)) {
						title.setVisibility(View.GONE);
					} else {
						title.setText(message);
					}
				} else {
					if (!TextUtil.isEmpty(message)) {
						title.setText(message);
						title.setVisibility(View.VISIBLE);
					}
				}

				break;
			case STOP_DIALOG:

				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
					title = null;
				}
				break;

			}
		};
	};

	@SuppressLint("InflateParams")
	private static void init(String msg) {
		// Only an Activity supplies the decor view that showAtLocation needs. With any other
		// context, or null, nothing is created and dialog stays null.
		if (context instanceof Activity) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(MResource.getIdByName(context, "layout",
					"game_sdk_progress_dialog"), null);
			dialog = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			
			dialog.setFocusable(true);// 使popupwindow可获得焦点
			dialog.setTouchable(true); // 设置popupwindow可点击
			dialog.setOutsideTouchable(true); // 设置popupwindow外部可点击
			
			ImageView progressImageView = v
					.findViewById(MResource.getIdByName(context, "id",
							"game_sdk_loading_animato"));
			title = v.findViewById(MResource.getIdByName(context,
					"id", "game_sdk_loading_title"));


			View loadingGroup = v.findViewById(
					MResource.getIdByName(context, "id", "game_sdk_loading_group"));

			if (TextUtil.isEmpty(msg)) {
				title.setVisibility(View.GONE);
				loadingGroup.setBackgroundColor(MResource.getIdByName(context,"",""));
			}
			else {
				title.setVisibility(View.VISIBLE);
				title.setText(msg);
			}

			Animation progressAnimation = AnimationUtils.loadAnimation(context,
					MResource.getIdByName(context, "anim",
							"game_sdk_loading_rotate"));
			progressImageView.startAnimation(progressAnimation);
			
			dialog.showAtLocation(((Activity)context).getWindow().getDecorView(),Gravity.CENTER, 0, 0);
		}

	}

	public static void startLoad(Context con, String msg) {
		context = con;
		Message message = new Message();
		message.what = START_DIALOG;
		message.obj = msg;
		handler.sendMessage(message);
	}

	public static void UpdateMsg(String msg) {
		Message message = new Message();
		message.what = UPDATE_DIALOG;
		message.obj = msg;
		handler.sendMessage(message);
	}

	public static void openCancelable(boolean flag) {
	}

	public static void isTouchDismiss(boolean isdimiss) {

		if (dialog != null) {
			dialog.setOutsideTouchable(isdimiss);
		}
	}

	/**
	 * context is cleared at once. If stopLoad runs before a queued start is handled, init sees
	 * null and nothing is shown.
	 */
	public static void stopLoad() {
		context = null;
		handler.sendEmptyMessage(STOP_DIALOG);
	}

}
