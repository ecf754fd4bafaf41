/* Stand-in for the label printer SDK's com.syrovia.common.AppState (a device SDK helper). */
package com.syrovia.common;

import android.app.ActivityManager;

public final class AppState {
    public enum Visibility { Visible, Hidden }

    private AppState() {
    }

    /** Visible while this process runs in the foreground. */
    public static Visibility getVisibility() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ? Visibility.Visible : Visibility.Hidden;
    }
}
