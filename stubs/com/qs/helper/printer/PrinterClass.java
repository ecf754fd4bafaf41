/* Stand-in for the Bluetooth receipt printer library's com.qs.helper.printer.PrinterClass (a device). */
package com.qs.helper.printer;

import android.content.Context;

public interface PrinterClass {
    /** Sends bytes to the connected printer; false when none is connected. */
    boolean write(byte[] data);

    void close(Context context);
}
