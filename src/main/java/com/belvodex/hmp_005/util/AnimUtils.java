/*
 * One helper that sets an activity's enter and exit transition animations.
 */
package com.belvodex.hmp_005.util;

import android.app.Activity;

/**
 * 界面切换动画.
 */
public class AnimUtils {

	/** 在 startActivity/finish 之后调用, 设置进入和退出动画 */
	public static void bothActivityAnim(Activity activity, int enterAnim, int exitAnim) {
		activity.overridePendingTransition(enterAnim, exitAnim);
	}
}
