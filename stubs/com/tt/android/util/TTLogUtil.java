/* Stand-in for the outside com.tt.android library (no registry serves it): info logging. */
package com.tt.android.util;

import android.util.Log;

public class TTLogUtil {
    private static final String TAG = "TT";

    /** Logs msg at info level; null is logged as "null". */
    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
