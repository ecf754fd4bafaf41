/* Stand-in for the label printer SDK's com.syrovia.data.DataChannel (a device SDK type): a byte
   channel to a printer, and what it receives from it. */
package com.syrovia.data;

import com.syrovia.common.Events;
import com.syrovia.printer.IDzPrinter;
import com.syrovia.printer.IDzPrinter2;

public interface DataChannel {
    String getName();

    boolean isPrinterInterface(IDzPrinter2.PrinterParam param);

    void setListener(Events.Listener listener);

    boolean writeData(byte[] data, int offset, int length);

    void close();

    void onPacketReceived(DataPacket packet);

    void onMessage(String message);

    void onStateChanged(IDzPrinter.PrinterState state);
}
