package com.syrovia.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Answers the permission request sent by openOrRequestPermission: a granted device is reported to
 * the monitor as attached, a refused one is dropped.
 */
final class UsbPermissionReceiver extends BroadcastReceiver {
    private UsbDeviceMonitor deviceManager;

    UsbPermissionReceiver(UsbDeviceMonitor usbDeviceMonitor) {
        this.deviceManager = usbDeviceMonitor;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (usbDevice != null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
            this.deviceManager.onDeviceAttached(usbDevice);
        }
    }
}
