/*
 * Forwards system USB attach and detach broadcasts for supported devices to a UsbDeviceMonitor.
 */
package com.syrovia.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

final class UsbEventReceiver extends BroadcastReceiver {
    private UsbDeviceMonitor deviceManager;

    UsbEventReceiver(UsbDeviceMonitor usbDeviceMonitor) {
        this.deviceManager = usbDeviceMonitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
            // The device comes from the UsbManager device extra; a null or unsupported device is
            // ignored, and the result of openOrRequestPermission is not used.
            UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
            if (this.deviceManager.isSupportedDevice(usbDevice)) {
                this.deviceManager.openOrRequestPermission(usbDevice);
            }
        } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
            UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
            if (this.deviceManager.isSupportedDevice(usbDevice)) {
                // Detach is passed on directly, with no visibility or permission check.
                this.deviceManager.onDeviceDetached(usbDevice);
            }
        }
    }
}
