package com.syrovia.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import com.syrovia.common.Events;
import com.syrovia.data.DataPacket;

import java.nio.ByteBuffer;

/**
 * Reads an IN endpoint on a background thread, one transfer of at most a packet at a time, and
 * hands each to onRawData. Reading starts when a listener is set, so a subclass has finished its
 * constructor before data arrives, and ends (with onDisconnected) when a transfer fails.
 */
abstract class UsbEndpointReader {
    private final UsbDeviceConnection connection;
    private final UsbEndpoint endpoint;
    private Events.Listener listener;
    private UsbRequest request;
    protected final PacketParser packetParser = new PacketParser();

    /** Turns pushed bytes into packets: each push of one or more bytes is one packet. */
    protected final class PacketParser {
        public void push(byte[] data, int offset, int length) {
            if (length > 0) {
                onPacket(new DataPacket(data, offset, length));
            }
        }
    }

    UsbEndpointReader(UsbDeviceConnection usbDeviceConnection, UsbEndpoint usbEndpoint) {
        this.connection = usbDeviceConnection;
        this.endpoint = usbEndpoint;
    }

    protected void onPacket(DataPacket packet) {
        Events.Listener l = this.listener;
        if (l != null) {
            l.onEvent(packet);
        }
    }

    protected void onMessage(String message) {
    }

    protected void onRawData(byte[] data, int length) {
        this.packetParser.push(data, 0, length);
    }

    protected void onDisconnected() {
    }

    public final synchronized void setListener(Events.Listener listener) {
        this.listener = listener;
        if (this.request != null) {
            return;
        }
        this.request = new UsbRequest();
        if (!this.request.initialize(this.connection, this.endpoint)) {
            onMessage("USB read endpoint unavailable");
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                read();
            }
        }, "UsbEndpointReader");
        thread.setDaemon(true);
        thread.start();
    }

    private void read() {
        int size = this.endpoint.getMaxPacketSize();
        ByteBuffer buffer = ByteBuffer.allocate(size);
        try {
            while (true) {
                buffer.clear();
                if (!this.request.queue(buffer, size) || this.connection.requestWait() != this.request) {
                    break;
                }
                onRawData(buffer.array(), buffer.position());
            }
        } catch (Throwable e) {
            onMessage("USB read failed: " + e.getMessage());
        } finally {
            this.request.close();
        }
        onDisconnected();
    }
}
