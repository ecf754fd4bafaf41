/* Stand-in for the label printer SDK's com.syrovia.common.StrUtils (a device SDK helper): null-safe
   string helpers. */
package com.syrovia.common;

public final class StrUtils {
    private StrUtils() {
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    public static String toUpperCase(String s) {
        return s == null ? null : s.toUpperCase(java.util.Locale.ROOT);
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /** Bytes data[begin, end) as hex pairs separated by spaces, e.g. "1E 02 41". */
    public static String toHexString(byte[] data, int begin, int end) {
        StringBuilder sb = new StringBuilder();
        for (int i = begin; i < end; i++) {
            sb.append(i > begin ? " " : "").append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }
}
