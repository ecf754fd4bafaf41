/*
 * Wraps one claimed USB interface as a DataChannel for a printer. findInterface ranks a device's
 * interfaces and returns the chosen interface with its endpoints, which the public constructor
 * claims. Reads then flow through a UsbChannelReader that calls back into this channel, while
 * writeData sends bulk transfers on the write endpoint. For HID interfaces both directions use a
 * framed report with a 0x1E marker and a length byte; otherwise bytes pass through unchanged. The
 * connection field doubles as the open flag and is cleared by close.
 */
package com.syrovia.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.text.TextUtils;

import com.syrovia.common.ByteArrays;
import com.syrovia.common.Events;
import com.syrovia.common.Logger;
import com.syrovia.data.DataChannel;
import com.syrovia.printer.IDzPrinter2;

public abstract class UsbDataChannel implements DataChannel {
    public static final Logger LOG = Logger.getLogger("DzPrinter.DataChannelUSB");
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint writeEndpoint;
    /**
     * USB class of the claimed interface; 3 switches reads and writes to framed HID reports and 7
     * marks a printer interface.
     */
    protected final int interfaceClass;
    private UsbEndpointReader reader;
    /**
     * Max packet size of the write endpoint, or 0 when there is none, in which case writeData
     * always fails.
     */
    private int packetSize;
    /**
     * Reused report buffer, allocated only for HID interfaces with a write endpoint.
     */
    private byte[] writeBuffer;

    public static final class UsbInterfaceInfo {
        public final String productName;
        public final UsbInterface usbInterface;
        public final UsbEndpoint readEndpoint;
        public final UsbEndpoint writeEndpoint;

        public UsbInterfaceInfo(String productName, UsbInterface usbInterface, UsbEndpoint readEndpoint, UsbEndpoint writeEndpoint) {
            this.productName = productName;
            this.usbInterface = usbInterface;
            this.readEndpoint = readEndpoint;
            this.writeEndpoint = writeEndpoint;
        }
    }

    /**
     * Picks the preferred interface: printer before HID before CDC data,
     * interfaces with both endpoints before write-only before read-only ones.
     */
    public static UsbInterfaceInfo findInterface(UsbDevice usbDevice) {
        int interfaceCount = usbDevice.getInterfaceCount();
        // Nine ranking slots: base rank 0 printer, 1 HID, 2 CDC data, plus 3 for write-only and 6
        // for read-only interfaces; e.g. a HID interface with only an IN endpoint lands in slot 7.
        UsbInterface[] interfaces = new UsbInterface[9];
        UsbEndpoint[] readEndpoints = new UsbEndpoint[9];
        UsbEndpoint[] writeEndpoints = new UsbEndpoint[9];
        String productName = usbDevice.getProductName();
        for (int i = 0; i < interfaceCount; i++) {
            UsbInterface usbInterface = usbDevice.getInterface(i);
            int interfaceClass = usbInterface.getInterfaceClass();
            // Other interface classes get -1 and are skipped.
            int priority = interfaceClass != 3 ? interfaceClass != 7 ? interfaceClass != 10 ? -1 : 2 : 0 : 1;
            if (priority < 0) {
                continue;
            }
            // The first qualifying interface name stands in when the device reports no product
            // name; the device name is the last fallback.
            if (TextUtils.isEmpty(productName)) {
                productName = usbInterface.getName();
            }
            int endpointCount = usbInterface.getEndpointCount();
            UsbEndpoint readEndpoint = null;
            UsbEndpoint writeEndpoint = null;
            for (int j = 0; j < endpointCount; j++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                // Direction 128 is device-to-host (IN); only the first endpoint of each direction
                // is kept.
                if (endpoint.getDirection() == 128) {
                    if (readEndpoint == null) {
                        readEndpoint = endpoint;
                    }
                } else if (writeEndpoint == null) {
                    writeEndpoint = endpoint;
                }
            }
            if (writeEndpoint != null) {
                // A printer interface whose write endpoint has number 4 is skipped entirely.
                if (priority == 0 && writeEndpoint.getEndpointNumber() == 4) {
                    continue;
                }
                if (readEndpoint == null) {
                    priority += 3;
                }
            } else {
                if (readEndpoint == null) {
                    continue;
                }
                priority += 6;
            }
            if (interfaces[priority] == null) {
                interfaces[priority] = usbInterface;
                readEndpoints[priority] = readEndpoint;
                writeEndpoints[priority] = writeEndpoint;
            }
        }
        if (TextUtils.isEmpty(productName)) {
            productName = usbDevice.getDeviceName();
        }
        // The lowest occupied slot wins, and within a slot the earliest interface; null means no
        // usable interface.
        for (int i = 0; i < interfaces.length; i++) {
            if (interfaces[i] != null) {
                return new UsbInterfaceInfo(productName, interfaces[i], readEndpoints[i], writeEndpoints[i]);
            }
        }
        return null;
    }

    public UsbDataChannel(UsbDevice usbDevice, UsbDeviceConnection usbDeviceConnection, UsbInterfaceInfo usbInterfaceInfo) {
        this(usbDevice, usbDeviceConnection, usbInterfaceInfo.productName, usbInterfaceInfo.usbInterface, usbInterfaceInfo.readEndpoint, usbInterfaceInfo.writeEndpoint);
    }

    private UsbDataChannel(UsbDevice usbDevice, UsbDeviceConnection usbDeviceConnection, String productName, UsbInterface usbInterface, UsbEndpoint readEndpoint, UsbEndpoint writeEndpoint) {
        this.writeBuffer = null;
        this.device = usbDevice;
        this.connection = usbDeviceConnection;
        this.usbInterface = usbInterface;
        this.writeEndpoint = writeEndpoint;
        this.interfaceClass = usbInterface.getInterfaceClass();
        if (readEndpoint != null) {
            readEndpoint.getMaxPacketSize();
        }
        this.packetSize = writeEndpoint == null ? 0 : writeEndpoint.getMaxPacketSize();
        // Forces the claim, so the kernel driver is detached from the interface if bound.
        usbDeviceConnection.claimInterface(usbInterface, true);
        // No reader is created for write-only interfaces, making setListener a no-op.
        this.reader = readEndpoint == null ? null : new UsbChannelReader(this, usbDeviceConnection, readEndpoint);
        this.writeBuffer = (this.packetSize <= 0 || this.interfaceClass != 3) ? null : new byte[this.packetSize];
    }

    private boolean isOpen() {
        return this.connection != null;
    }

    @Override
    public final String getName() {
        if (this.device == null) {
            return null;
        }
        return UsbDeviceMonitor.getDeviceName(this.device);
    }

    @Override
    public final boolean isPrinterInterface(IDzPrinter2.PrinterParam printerParam) {
        // The printer parameter is ignored; only the interface class decides.
        return this.interfaceClass == 7;
    }

    @Override
    public final void setListener(Events.Listener listener) {
        if (this.reader != null) {
            this.reader.setListener(listener);
        }
    }

    @Override
    public final boolean writeData(byte[] data, int offset, int length) {
        if (!isOpen() || this.packetSize <= 0) {
            return false;
        }
        try {
            // Returns true only after every byte is sent; any negative transfer result or thrown
            // exception returns false, and each transfer waits at most 1000 ms.
            while (length > 0) {
                int written;
                if (this.interfaceClass == 3) {
                    // HID reports carry a 0x1E marker and the payload length ahead of the payload
                    this.writeBuffer[0] = 30;
                    // Each report is always packetSize bytes carrying at most packetSize-2 payload
                    // bytes; with packetSize 64 and 100 bytes, the first report carries 62 and the
                    // second 38.
                    if (length >= this.packetSize - 2) {
                        int chunk = this.packetSize - 2;
                        this.writeBuffer[1] = (byte) chunk;
                        ByteArrays.copy(this.writeBuffer, 2, data, offset, chunk + offset);
                    } else {
                        this.writeBuffer[1] = (byte) length;
                        byte[] buffer = this.writeBuffer;
                        // Zeroes the tail of the last, shorter report so payload bytes left from
                        // the previous report are not resent.
                        for (int k = length + 2; k < buffer.length; k++) {
                            buffer[k] = 0;
                        }
                        ByteArrays.copy(this.writeBuffer, 2, data, offset, offset + length);
                    }
                    written = this.connection.bulkTransfer(this.writeEndpoint, this.writeBuffer, 0, this.packetSize, 1000);
                    if (written < 0) {
                        return false;
                    }
                    if (written > 0) {
                        // A partial HID report counts as failure; a full one is credited as
                        // packetSize-2 payload bytes even for the last short report, which drives
                        // length to zero or below and ends the loop.
                        if (written != this.packetSize) {
                            return false;
                        }
                        written = this.packetSize - 2;
                    }
                } else {
                    // Other classes send up to packetSize bytes per transfer and advance by
                    // however many the device accepted.
                    written = this.connection.bulkTransfer(this.writeEndpoint, data, offset, Math.min(length, this.packetSize), 1000);
                    if (written < 0) {
                        return false;
                    }
                }
                offset += written;
                length -= written;
            }
            return true;
        } catch (Throwable e) {
            LOG.info("writeData() exception!");
            return false;
        }
    }

    @Override
    public final void close() {
        if (isOpen()) {
            // Releases the interface before closing the connection; clearing the field makes later
            // writes fail and repeated close calls do nothing.
            this.connection.releaseInterface(this.usbInterface);
            UsbDeviceMonitor.closeConnection(this.connection);
            this.connection = null;
        }
    }
}
