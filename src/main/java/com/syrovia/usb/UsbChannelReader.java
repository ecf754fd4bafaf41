/*
 * Adapts the generic endpoint reader to one UsbDataChannel: parsed packets, text messages and
 * disconnection are handed to the channel, and raw reads are unwrapped before being pushed into
 * the inherited packet parser.
 */
package com.syrovia.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.syrovia.common.StrUtils;
import com.syrovia.data.DataPacket;
import com.syrovia.printer.IDzPrinter;

final class UsbChannelReader extends UsbEndpointReader {
    private UsbDataChannel channel;

    UsbChannelReader(UsbDataChannel usbDataChannel, UsbDeviceConnection usbDeviceConnection, UsbEndpoint usbEndpoint) {
        super(usbDeviceConnection, usbEndpoint);
        this.channel = usbDataChannel;
    }

    @Override
    protected final void onPacket(DataPacket packet) {
        this.channel.onPacketReceived(packet);
    }

    @Override
    protected final void onMessage(String message) {
        this.channel.onMessage(message);
    }

    @Override
    protected final void onRawData(byte[] data, int length) {
        if (this.channel.interfaceClass == 3) {
            if (length >= 2) {
                // 0x1E marks a data report, 0x10..0x1D a device log line
                if (data[0] == 30) {
                    int size = data[1] & 0xff;
                    // Clamps the declared payload length to the bytes actually read; for example a
                    // 64-byte read whose length byte says 200 pushes only 62 bytes.
                    int count = size > length - 2 ? length - 2 : size;
                    this.packetParser.push(data, 2, count);
                } else if (data[0] >= 16 && data[0] < 30) {
                    // The log channel number is the marker minus 16, so marker 0x12 is logged as
                    // DEVLOG-2; other markers and reads shorter than two bytes are dropped.
                    UsbDataChannel.LOG.info("DEVLOG-" + (data[0] - 16) + " " + StrUtils.toHexString(data, 2, length));
                }
            }
        } else {
            this.packetParser.push(data, 0, length);
        }
    }

    @Override
    protected final void onDisconnected() {
        this.channel.onStateChanged(IDzPrinter.PrinterState.Disconnected);
    }
}
