/* Stand-in for the label printer SDK's com.syrovia.common.ByteArrays (a device SDK helper). */
package com.syrovia.common;

public final class ByteArrays {
    private ByteArrays() {
    }

    /** Copies src[srcBegin, srcEnd) to dst at dstPos. */
    public static void copy(byte[] dst, int dstPos, byte[] src, int srcBegin, int srcEnd) {
        System.arraycopy(src, srcBegin, dst, dstPos, srcEnd - srcBegin);
    }
}
