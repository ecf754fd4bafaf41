/* Stand-in for the Bluetooth receipt printer library's com.qs.helper.printer.PrintService (a device):
   the printer status the screens record from its replies. */
package com.qs.helper.printer;

public class PrintService {
    /** The printer's buffer is full. */
    public static boolean isFUll;
    /** Printable width in bytes of image data (48 for 58 mm paper, 72 for 80 mm). */
    public static int imageWidth;
}
