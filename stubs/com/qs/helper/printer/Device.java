/* Stand-in for the Bluetooth receipt printer library's com.qs.helper.printer.Device (a device):
   a printer found by a scan. */
package com.qs.helper.printer;

public class Device {
    public String deviceAddress;
}
