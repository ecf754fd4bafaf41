/* Stand-in for the label printer SDK's com.syrovia.printer.PrinterSettings (a device): setting keys. */
package com.syrovia.printer;

public final class PrinterSettings {
    /** Ask for USB permission only while the app is in the foreground. */
    public static final String KEY_USB_FOREGROUND_ONLY = "usb_foreground_only";

    private PrinterSettings() {
    }
}
