/* Stand-in for the outside com.tt.android library (no registry serves it): toasts and confirm dialogs. */
package com.tt.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class TTDialogUtil {

    /** Shows msg as a short toast; called off the main thread, it is shown from the main thread. */
    public static void showMyToast(final Context context, final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /** Builds (does not show) a dialog with an icon, a title, a message and two buttons. */
    public static Dialog createConfirmDialog(Context context, int iconId, String title, String message,
            String positiveText, DialogInterface.OnClickListener onPositive,
            String negativeText, DialogInterface.OnClickListener onNegative) {
        return new AlertDialog.Builder(context).setIcon(iconId).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, onPositive)
                .setNegativeButton(negativeText, onNegative).create();
    }
}
