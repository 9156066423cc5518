package com.jalnoren.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnoren.app.App;

/**
 * The app's modes, read from the manifest's meta-data, and the state of other apps on the device.
 */
public class DeviceState {

    private static boolean flag(String key) {
        return App.getInstance().metaData.getBoolean(key);
    }

    /** The overseas edition: no domestic ad networks or share keys. */
    public static boolean isOverseas() {
        return flag("OVERSEAS");
    }

    public static boolean isOnlineMode() {
        return flag("ONLINE_MODE");
    }

    /** Analytics skip the device check. */
    public static boolean skipDeviceCheck() {
        return flag("SKIP_DEVICE_CHECK");
    }

    public static boolean isTimerDisabled() {
        return flag("TIMER_DISABLED");
    }

    /** Players may lengthen the screen timeout while they play. */
    public static boolean canAdjustScreenTimeout() {
        return flag("ADJUST_SCREEN_TIMEOUT");
    }

    public static boolean isAppInstalled(String packageName) {
        return MarketUtils.isPackageInstalled(App.getContext(), packageName);
    }

    /** Keeps a flag for another app, e.g. that it was recommended. */
    public static void markAppState(String packageName, boolean state) {
        PrefsUtils.putBoolean("app_state_" + packageName, state);
    }

    public static void showDialog(Context context, int icon, String title, String message,
                                  DialogInterface.OnClickListener onOk,
                                  DialogInterface.OnClickListener onCancel) {
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, onCancel)
                .show();
    }
}
