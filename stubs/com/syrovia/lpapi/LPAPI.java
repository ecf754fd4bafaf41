/* Stand-in for the label printer SDK's com.syrovia.lpapi.LPAPI (a device). It "connects" to a printer
   address only when that address is a paired Bluetooth device, keeps what a job draws, and on commit
   "prints" it: the items of the last printed job stay readable in lastPrinted (e.g. for tests).
   Callbacks come on the main thread, after the call that started them. */
package com.syrovia.lpapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.syrovia.printer.IDzPrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LPAPI {
    /** Text, barcode and QR items of the last job printed, as "text:..", "barcode:..", "qrcode:..". */
    public static volatile List<String> lastPrinted = Collections.emptyList();

    public interface Callback {
        void onStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state);

        void onProgressInfo(IDzPrinter.ProgressInfo info, Object data);

        void onPrinterDiscovery(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterInfo info);

        void onPrintProgress(IDzPrinter.PrinterAddress address, Object bitmapData, IDzPrinter.PrintProgress progress, Object addiInfo);
    }

    public static final class Factory {
        public static LPAPI createInstance(Callback callback) {
            return new LPAPI(callback);
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Callback callback;
    private IDzPrinter.PrinterState state = IDzPrinter.PrinterState.Disconnected;
    private IDzPrinter.PrinterAddress address;
    private IDzPrinter.PrinterInfo info;
    private List<String> job;

    private LPAPI(Callback callback) {
        this.callback = callback;
    }

    /** The paired Bluetooth devices whose name starts with filter (all of them for null). */
    public List<IDzPrinter.PrinterAddress> getAllPrinterAddresses(String filter) {
        List<IDzPrinter.PrinterAddress> list = new ArrayList<IDzPrinter.PrinterAddress>();
        for (BluetoothDevice d : bondedDevices()) {
            String name = d.getName();
            if (filter == null || (name != null && name.startsWith(filter))) {
                list.add(new IDzPrinter.PrinterAddress(name, d.getAddress(), IDzPrinter.AddressType.SPP));
            }
        }
        return list;
    }

    private static Set<BluetoothDevice> bondedDevices() {
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> set = ba == null || !ba.isEnabled() ? null : ba.getBondedDevices();
        return set == null ? Collections.<BluetoothDevice>emptySet() : set;
    }

    /** Starts connecting; the outcome follows as onStateChange Connected or Disconnected. */
    public boolean openPrinterByAddress(final IDzPrinter.PrinterAddress a) {
        if (a == null || a.macAddress == null) {
            return false;
        }
        state = IDzPrinter.PrinterState.Connecting;
        address = a;
        info = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BluetoothDevice d : bondedDevices()) {
                    if (a.macAddress.equalsIgnoreCase(d.getAddress())) {
                        info = new IDzPrinter.PrinterInfo(d.getName(), d.getAddress());
                    }
                }
                state = info != null ? IDzPrinter.PrinterState.Connected : IDzPrinter.PrinterState.Disconnected;
                callback.onStateChange(a, state);
            }
        });
        return true;
    }

    public IDzPrinter.PrinterState getPrinterState() {
        return state;
    }

    /** The connected printer, or null while none is connected. */
    public IDzPrinter.PrinterInfo getPrinterInfo() {
        return state == IDzPrinter.PrinterState.Connected ? info : null;
    }

    /** Disconnects and sends no more callbacks. */
    public void quit() {
        handler.removeCallbacksAndMessages(null);
        state = IDzPrinter.PrinterState.Disconnected;
        address = null;
        info = null;
        job = null;
    }

    public boolean startJob(double width, double height, int orientation) {
        job = new ArrayList<String>();
        return true;
    }

    private boolean draw(String item) {
        if (job == null) {
            return false;
        }
        job.add(item);
        return true;
    }

    public boolean drawText(String text, double x, double y, double width, double height, double fontHeight) {
        return draw("text:" + text);
    }

    /** Lines carry no content, so they are not kept. */
    public boolean drawDashLine(double x1, double y1, double x2, double y2, double lineWidth, double[] dashLens, int dashCount) {
        return job != null;
    }

    public boolean draw2DQRCode(String text, double x, double y, double size) {
        return draw("qrcode:" + text);
    }

    public boolean draw1DBarcode(String text, int type, double x, double y, double width, double height, double textHeight) {
        return draw("barcode:" + text);
    }

    /** Drawing parameters only change how codes look, which the stand-in does not draw. */
    public boolean setDrawParam(String key, int value) {
        return job != null;
    }

    /**
     * Ends the job and prints it. Returns false with no job or no connected printer; otherwise the
     * result follows as onPrintProgress Success (the job is printed) or Failed (the printer went away).
     */
    public boolean commitJob() {
        final List<String> items = job;
        job = null;
        if (items == null || state != IDzPrinter.PrinterState.Connected) {
            return false;
        }
        final IDzPrinter.PrinterAddress a = address;
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean ok = state == IDzPrinter.PrinterState.Connected;
                if (ok) {
                    lastPrinted = Collections.unmodifiableList(items);
                }
                callback.onPrintProgress(a, null, ok ? IDzPrinter.PrintProgress.Success : IDzPrinter.PrintProgress.Failed, null);
            }
        });
        return true;
    }
}
