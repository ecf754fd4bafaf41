/*
 * Shows and hides one ProgressDialog per instance, always doing the work on the main thread; calls
 * from other threads are posted to the main looper. The dialog is built on the first show and then
 * kept, so a later show only replaces its message while it stays up.
 */
package com.belvodex.hmp_tools.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 等待层: 模态的"请稍候"对话框. show(String) 在已显示时只更新文字; close() 可在任意线程调用,
 * 未显示或界面已销毁时什么也不做.
 */
public class WaitLayer {

	private Context context;

	private boolean cancelable;

	private boolean canceledOnTouchOutside;

	private ProgressDialog dialog;

	public WaitLayer(Context context) {
		this(context, false, false);
	}

	/**
	 * @param cancelable 返回键可关闭
	 * @param canceledOnTouchOutside 点击外部可关闭
	 */
	public WaitLayer(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
		this.context = context;
		this.cancelable = cancelable;
		this.canceledOnTouchOutside = canceledOnTouchOutside;
	}

	public void show() {
		show("正在加载...");
	}

	public void show(final String message) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// A finishing Activity can no longer host a new window, so show does nothing then.
				if (!isAlive()) {
					return;
				}
				// Built only once, so the cancel flags from the constructor apply at creation and
				// are not read again.
				if (dialog == null) {
					dialog = new ProgressDialog(context);
					dialog.setCancelable(cancelable);
					dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
				}
				dialog.setMessage(message);
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		});
	}

	public void close() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// If close runs before any show has built the dialog, it does nothing. It also
				// skips the dismiss once the Activity is destroyed, because its window is already
				// gone.
				if (dialog != null && dialog.isShowing()
						&& !(context instanceof Activity && ((Activity) context).isDestroyed())) {
					dialog.dismiss();
				}
			}
		});
	}

	private boolean isAlive() {
		return !(context instanceof Activity) || !((Activity) context).isFinishing();
	}

	private static void runOnUi(Runnable r) {
		// On the main thread the task runs at once, so show followed by close there act in call
		// order. From other threads the tasks are posted to the main looper and keep their posting
		// order.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}
}
