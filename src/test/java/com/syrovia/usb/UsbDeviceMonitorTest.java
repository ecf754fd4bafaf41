/*
 * Checks under Robolectric that a USB printer, listed and permitted by the shadow UsbManager,
 * reaches the monitor's attach hook when the attach broadcast arrives. It also checks that a
 * channel opened on that printer turns one incoming HID report into a packet holding only its
 * payload. The steps run in order: build the device, broadcast, drain the main looper, open the
 * connection, feed a report and wait for the packet.
 */
package com.syrovia.usb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import com.syrovia.data.DataPacket;
import com.syrovia.printer.IDzPrinter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A printer plugged in over USB is seen by the monitor, and its channel reads the HID reports it sends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsbDeviceMonitorTest {
    @Test
    public void attachedPrinterIsOpenedAndItsReportsRead() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Interface class 3 is HID under the USB standard; both endpoints are interrupt type (3)
        // with 64-byte packets, and 0x81 has the IN bit set while 0x01 is OUT.
        UsbInterface hid = new UsbInterface(0, 0, "hid", 3, 0, 0);
        hid.setEndpoints(new Parcelable[] {new UsbEndpoint(0x81, 3, 64, 1), new UsbEndpoint(0x01, 3, 64, 1)});
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 0);
        configuration.setInterfaces(new Parcelable[] {hid});
        UsbDevice printer = new UsbDevice.Builder("/dev/bus/usb/001/002", 1155, 23040, 0, 0, 0, "Syrovia",
                "DT20 label printer", "1.00", new UsbConfiguration[] {configuration}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        // The true grants permission for this device, which opening a connection on it below
        // relies on.
        shadowOf(usbManager).addOrUpdateUsbDevice(printer, true);

        final List<UsbDevice> attached = new ArrayList<>();
        UsbDeviceMonitor monitor = new UsbDeviceMonitor(context) {
            @Override
            protected void onDeviceAttached(UsbDevice usbDevice) {
                attached.add(usbDevice);
            }

            // Only attachments are checked, so the detach hook does nothing.
            @Override
            protected void onDeviceDetached(UsbDevice usbDevice) {
            }
        };
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, printer));
        // The main looper is paused, so the receiver runs only once it is idled; without this,
        // attached would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, attached.size());

        UsbDeviceConnection connection = UsbDeviceMonitor.openConnection(monitor.usbManager, printer);
        // A blocking queue lets the assertion wait up to five seconds for the packet rather than
        // checking once.
        final BlockingQueue<DataPacket> packets = new LinkedBlockingQueue<>();
        UsbDataChannel channel = new UsbDataChannel(printer, connection, UsbDataChannel.findInterface(printer)) {
            @Override
            public void onPacketReceived(DataPacket packet) {
                packets.add(packet);
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onStateChanged(IDzPrinter.PrinterState state) {
            }
        };
        channel.setListener(event -> { });
        // One 64-byte HID report: data marker 0x1E, payload size 3, payload, zero padding.
        shadowOf(connection).writeIncomingData(Arrays.copyOf(new byte[] {0x1E, 3, 'O', 'K', '!'}, 64));
        // The report [0x1E, 3, 'O', 'K', '!', then 59 zeros] must yield exactly those 3 payload
        // bytes; if no packet comes in time, poll returns null and the test fails.
        assertArrayEquals("OK!".getBytes("US-ASCII"), packets.poll(5, TimeUnit.SECONDS).data);
        // Closing the channel and unregistering the receivers ends the connection and broadcast
        // handling the test started.
        channel.close();
        monitor.unregisterReceivers();
    }
}
