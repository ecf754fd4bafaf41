/* Stand-in for the outside com.tt.android library (no registry serves it): device information. */
package com.tt.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TTDeviceUtil {

    /** The SIM's line number, or "" when there is none or the phone state may not be read. */
    public static String getSimNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
