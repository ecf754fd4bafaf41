/* Stand-in for the label printer SDK's printer types (a device; com.syrovia.printer.IDzPrinter):
   the states, addresses and results that LPAPI and its callbacks hand to the screens. */
package com.syrovia.printer;

public interface IDzPrinter {
    enum PrinterState { Disconnected, Connecting, Connected, Connected2 }

    enum PrintProgress { Success, Failed }

    /** How a printer is reached; the stand-in knows only paired Bluetooth (serial) printers. */
    enum AddressType { SPP }

    class PrinterAddress {
        public String shownName;
        public String macAddress;
        public AddressType addressType;

        public PrinterAddress(String shownName, String macAddress, AddressType addressType) {
            this.shownName = shownName;
            this.macAddress = macAddress;
            this.addressType = addressType;
        }
    }

    class PrinterInfo {
        public String deviceName;
        public String deviceAddress;

        public PrinterInfo(String deviceName, String deviceAddress) {
            this.deviceName = deviceName;
            this.deviceAddress = deviceAddress;
        }
    }

    /** Progress details of a job; the stand-in sends none. */
    class ProgressInfo {
    }
}
