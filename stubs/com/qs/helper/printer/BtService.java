/* Stand-in for the Bluetooth receipt printer library's com.qs.helper.printer.BtService (a device).
   Inert: the app never asks it to scan or connect, so it never connects, sends no messages to the
   handlers (which may be null) and writes nothing. */
package com.qs.helper.printer;

import android.content.Context;
import android.os.Handler;

public class BtService implements PrinterClass {
    public BtService(Context context, Handler stateHandler, Handler discoveryHandler) {
    }

    @Override
    public boolean write(byte[] data) {
        return false;
    }

    @Override
    public void close(Context context) {
    }
}
