package com.jalnoren.util;

import android.widget.Toast;

import com.jalnoren.app.App;

/**
 * Tells the user of a problem with a toast.
 */
public class ErrorReporter {

    public static void report(final String message) {
        // Toasts need a looper thread, so calls from other threads are posted to the main thread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
