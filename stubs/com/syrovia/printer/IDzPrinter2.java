/* Stand-in for the label printer SDK's com.syrovia.printer.IDzPrinter2 (a device): only the parameter
   type that com.syrovia.usb's channel names. */
package com.syrovia.printer;

public interface IDzPrinter2 {
    /** The printer's parameters, as a channel is asked whether it is a printer interface. */
    class PrinterParam {
    }
}
