/*
 * Shows an AlertDialog with a positive and a neutral button and forwards each press to a
 * DialogCallback. The dialog is built inside runOnUiThread, so callers may invoke showDialog from
 * a background thread.
 */
package com.jalnoren.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** 工具类*/
public class DialogUtils {

    public static void showDialog(final Activity activity, final String title, final String msg, final String okButtonTitle, final String neutralButtonTitle, final DialogCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setPositiveButton(okButtonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback is dereferenced only when a button is pressed, so a null
                        // callback fails at that moment, not when the dialog is shown.
                        callback.onPositive(dialog, which);
                    }
                })
                        .setNeutralButton(neutralButtonTitle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onNeutral(dialog, which);
                            }
                        }).show();
            }
        });
    }

    /**
     * Subclasses must implement both handlers; each receives the dialog and the id of the pressed
     * button.
     */
    public static abstract class DialogCallback {
        public abstract void onPositive(DialogInterface dialog, int which);

        public abstract void onNeutral(DialogInterface dialog, int which);
    }

}
