/*
 * Builds two kinds of dialog: a title-less loading spinner the user cannot dismiss, and a
 * non-cancelable two-button alert that reports the pressed button to a listener. Neither method
 * keeps a reference to what it creates.
 */
package com.lanrenia.welfaresdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ProgressBar;

public class DialogUtils {

    public interface DialogButtonClickListener {
        void sureButtonClick();

        void cancelButtonClick();
    }

    /**
     * A not cancelable dialog holding a spinning ProgressBar; the caller shows and dismisses it.
     */
    public static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView; requesting a window feature after content is set makes
        // Android throw.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // With both flags false neither the back key nor a touch outside closes it, so only a
        // dismiss() call from the caller removes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Shows a two-button dialog: sureText on the positive button (sureButtonClick), cancelText on
     * the negative one (cancelButtonClick).
     */
    public static void showDialog(Activity activity, String title, String msg, String sureText, String cancelText,
                                  final DialogButtonClickListener listener) {
        // Shown at once; with setCancelable(false) the back key does nothing, so one of the two
        // buttons is the only way out, and the alert closes itself after either handler runs.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // listener must be non-null: it is dereferenced when either button is
                        // pressed.
                        listener.sureButtonClick();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancelButtonClick();
                    }
                })
                .show();
    }
}
