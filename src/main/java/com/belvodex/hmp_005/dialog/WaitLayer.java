/*
 * Passes its constructors through to the hmp_tools wait layer and adds closeDialog, which calls
 * the inherited close.
 */
package com.belvodex.hmp_005.dialog;

import android.content.Context;

/**
 * 等待层(同 hmp_tools 的等待层, 关闭方法名为 closeDialog).
 */
public class WaitLayer extends com.belvodex.hmp_tools.util.WaitLayer {

	public WaitLayer(Context context) {
		super(context);
	}

	public WaitLayer(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
		super(context, cancelable, canceledOnTouchOutside);
	}

	public void closeDialog() {
		close();
	}
}
