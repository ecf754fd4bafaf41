/*
 * Watches for attached USB printers and opens them or asks the user for permission. The
 * constructor registers two broadcast receivers, which callers must later remove with
 * unregisterReceivers. Attach and detach broadcasts reach this class through UsbEventReceiver, and
 * subclasses receive usable devices through onDeviceAttached and onDeviceDetached. The find
 * methods scan the system device list and return the first device that passes isSupportedDevice,
 * and the static helpers wrap UsbManager and UsbDevice calls so that any Throwable is logged and
 * turned into null.
 */
package com.syrovia.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.text.TextUtils;

import com.syrovia.app.settings.Settings;
import com.syrovia.common.AppState;
import com.syrovia.common.StrUtils;
import com.syrovia.printer.PrinterSettings;

import java.util.HashMap;

public abstract class UsbDeviceMonitor {
    private Context context;
    public final UsbManager usbManager;
    /**
     * Read once from settings, default true: while set, permission is only requested or devices
     * opened when the app is visible.
     */
    private boolean requireVisibleForPermission = Settings.getBoolean(PrinterSettings.KEY_USB_FOREGROUND_ONLY, true);
    private BroadcastReceiver deviceEventReceiver = new UsbEventReceiver(this);
    private BroadcastReceiver permissionReceiver = new UsbPermissionReceiver(this);

    protected abstract void onDeviceAttached(UsbDevice usbDevice);

    protected abstract void onDeviceDetached(UsbDevice usbDevice);

    public UsbDeviceMonitor(Context context) {
        this.context = context;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Without the USB service nothing is registered, and unregisterReceivers checks the same
        // condition so it never unregisters receivers that were not added.
        if (this.usbManager != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            context.registerReceiver(this.deviceEventReceiver, intentFilter);
            // This receiver is registered for the same action that openOrRequestPermission puts
            // into its pending intent.
            context.registerReceiver(this.permissionReceiver, new IntentFilter("com.syrovia.usb.action"));
        }
    }

    public final void unregisterReceivers() {
        if (this.usbManager != null) {
            this.context.unregisterReceiver(this.deviceEventReceiver);
            this.context.unregisterReceiver(this.permissionReceiver);
        }
    }

    public static UsbDeviceConnection openConnection(UsbManager usbManager, UsbDevice usbDevice) {
        try {
            if (usbManager == null || usbDevice == null) {
                return null;
            }
            return usbManager.openDevice(usbDevice);
        } catch (Throwable e) {
            UsbDataChannel.LOG.error(e.getMessage());
            return null;
        }
    }

    public static void closeConnection(UsbDeviceConnection usbDeviceConnection) {
        try {
            if (usbDeviceConnection != null) {
                usbDeviceConnection.close();
            }
        } catch (Throwable e) {
            UsbDataChannel.LOG.error(e.getMessage());
        }
    }

    public static String getDeviceName(UsbDevice usbDevice) {
        try {
            if (usbDevice != null) {
                return usbDevice.getDeviceName();
            }
            return null;
        } catch (Throwable e) {
            UsbDataChannel.LOG.error(e.getMessage());
            return null;
        }
    }

    public final UsbDevice findDevice() {
        if (this.usbManager == null) {
            return null;
        }
        try {
            HashMap<String, UsbDevice> deviceList = this.usbManager.getDeviceList();
            if (deviceList == null) {
                return null;
            }
            // Returns the first supported device in the map's iteration order, which HashMap does
            // not define.
            for (UsbDevice usbDevice : deviceList.values()) {
                if (isSupportedDevice(usbDevice)) {
                    return usbDevice;
                }
            }
        } catch (Throwable e) {
            UsbDataChannel.LOG.error(e.getMessage());
        }
        return null;
    }

    public final UsbDevice findDeviceByName(String name, boolean option) {
        if (this.usbManager != null && !TextUtils.isEmpty(name)) {
            try {
                HashMap<String, UsbDevice> deviceList = this.usbManager.getDeviceList();
                if (deviceList == null) {
                    return null;
                }
                for (UsbDevice usbDevice : deviceList.values()) {
                    // Matches the exact system device name returned by getDeviceName, not the
                    // product name.
                    if (StrUtils.isEqual(name, getDeviceName(usbDevice)) && isSupportedDevice(usbDevice)) {
                        return usbDevice;
                    }
                }
            } catch (Throwable e) {
                UsbDataChannel.LOG.error(e.getMessage());
            }
            return null;
        }
        return null;
    }

    public final UsbDevice findDeviceByProductName(String name, boolean option) {
        if (this.usbManager == null) {
            return null;
        }
        try {
            // Model variants report the product name of their base model over USB
            if (!TextUtils.isEmpty(name)) {
                // Rewrites a model prefix to its base model, keeping the rest; for example "DT63
                // A1" becomes "DT20 A1" and "DT63PLUS A1" becomes "DT20PLUS A1", the trailing
                // space keeping the plain prefixes from matching PLUS names.
                if (!StrUtils.startsWith(name, "DP23 ") && !StrUtils.startsWith(name, "DP26 ") && !StrUtils.startsWith(name, "DP27 ") && !StrUtils.startsWith(name, "DP28 ")) {
                    if (!StrUtils.startsWith(name, "DT60 ") && !StrUtils.startsWith(name, "DT63 ") && !StrUtils.startsWith(name, "DT66 ")) {
                        if (StrUtils.startsWith(name, "DT60PLUS ") || StrUtils.startsWith(name, "DT63PLUS ") || StrUtils.startsWith(name, "DT66PLUS ")) {
                            name = "DT20PLUS " + name.substring(9);
                        }
                    } else {
                        name = "DT20 " + name.substring(5);
                    }
                } else {
                    name = "DP20 " + name.substring(5);
                }
            }
            HashMap<String, UsbDevice> deviceList = this.usbManager.getDeviceList();
            if (deviceList == null) {
                return null;
            }
            for (UsbDevice usbDevice : deviceList.values()) {
                // The possibly rewritten name is matched as a prefix of the product name.
                if (StrUtils.startsWith(usbDevice.getProductName(), name) && isSupportedDevice(usbDevice)) {
                    return usbDevice;
                }
            }
        } catch (Throwable e) {
            UsbDataChannel.LOG.error(e.getMessage());
        }
        return null;
    }

    public final boolean openOrRequestPermission(UsbDevice usbDevice) {
        // Returns true when the device was handed to onDeviceAttached or a permission request was
        // sent; false for a null device, no USB service, an app that is not visible while that is
        // required, or an exception.
        if (usbDevice != null && this.usbManager != null && (AppState.getVisibility() == AppState.Visibility.Visible || !this.requireVisibleForPermission)) {
            try {
                if (this.usbManager.hasPermission(usbDevice)) {
                    onDeviceAttached(usbDevice);
                } else {
                    Intent intent = new Intent("com.syrovia.usb.action");
                    intent.setPackage(this.context.getPackageName());
                    // The broadcast is limited to this package and made mutable on Android 12 and
                    // later so the system can add the device and grant result to the intent.
                    PendingIntent broadcast = PendingIntent.getBroadcast(this.context.getApplicationContext(), 0, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
                    this.usbManager.requestPermission(usbDevice, broadcast);
                }
                return true;
            } catch (Throwable e) {
                UsbDataChannel.LOG.error(e.getMessage());
            }
        }
        return false;
    }

    public boolean isSupportedDevice(UsbDevice usbDevice) {
        if (usbDevice != null) {
            int vendorId = usbDevice.getVendorId();
            int productId = usbDevice.getProductId();
            // Outside the reserved product range the device version must end with a checksum of its ids
            if (vendorId != 1155 || productId < 23040 || productId >= 23295) {
                // check folds the XOR of the two ids into one byte, and the suffix is a digit from
                // 0 to 7, a dot, then the high and low nibbles of check written in decimal. For
                // vendor 256 and product 60: XOR 316, check 61 (nibbles 3 and 13), sum 336 & 7 =
                // 0, so the version must end with "0.313".
                int check = (((vendorId ^ productId) >>> 8) ^ (vendorId ^ productId)) & 255;
                String versionSuffix = ((vendorId + (vendorId >>> 12) + (vendorId >>> 8) + (vendorId >>> 4) + (productId >>> 12) + (productId >>> 8) + (productId >>> 4) + productId) & 7) + "." + ((check >>> 4) & 15) + (check & 15);
                if (!usbDevice.getVersion().endsWith(versionSuffix)) {
                    return false;
                }
            }
            // Every device, exempt or not, must also have a manufacturer name that, upper-cased,
            // contains one of the listed names.
            String manufacturer = StrUtils.emptyIfNull(StrUtils.toUpperCase(usbDevice.getManufacturerName()));
            return manufacturer.indexOf("DETONG") >= 0 || manufacturer.indexOf("SYROVIA") >= 0 || manufacturer.indexOf("YINLIFUN") >= 0 || manufacturer.indexOf("PINGJIANG") >= 0 || manufacturer.indexOf("PINGDONG") >= 0;
        }
        return false;
    }
}
