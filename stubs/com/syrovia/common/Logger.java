/* Stand-in for the label printer SDK's com.syrovia.common.Logger (a device SDK helper): logs to logcat. */
package com.syrovia.common;

import android.util.Log;

public final class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void info(String message) {
        Log.i(tag, String.valueOf(message));
    }

    public void error(String message) {
        Log.e(tag, String.valueOf(message));
    }
}
