package com.jalnoren.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.jalnoren.app.App;
import com.jalnoren.core.DownloadReporter;
import com.jalnoren.download.ApkInstallManager;

import java.io.File;

/**
 * The app's modes, read from the manifest's meta-data, and the state of other apps on the device.
 */
public class DeviceState {

    /** A flag of the manifest's meta-data; unset is false. */
    static boolean flag(String key) {
        // Bundle.getBoolean gives false for a missing key and for a value that is not a boolean.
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
        // One flag per package, under "app_state_" followed by the package name.
        PrefsUtils.putBoolean("app_state_" + packageName, state);
    }

    public static void showDialog(Context context, int icon, String title, String message,
                                  DialogInterface.OnClickListener onOk,
                                  DialogInterface.OnClickListener onCancel) {
        // Needs a context that can show a dialog. Each button dismisses the dialog after its
        // listener runs, and either listener may be null.
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, onCancel)
                .show();
    }

    // ==================== 推广应用下载 (APKs the system download manager saves) ====================

    /** The system download manager is there and enabled, so APKs can be fetched in the background. */
    public static boolean isDownloadEnabled() {
        try {
            // Throws for a package the device does not have; that case, like any other failure,
            // reads as not enabled.
            int state = App.getContext().getPackageManager()
                    .getApplicationEnabledSetting("com.android.providers.downloads");
            // DEFAULT means the component keeps its manifest setting, which counts as enabled
            // here.
            return state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        } catch (Exception e) {
            return false;
        }
    }

    /** The file is there and the system download manager finished it. */
    public static boolean isDownloadCompleted(String path) {
        File file = new File(path);
        // Checked first, so the download manager is never queried for a missing file.
        if (!file.isFile()) {
            return false;
        }
        DownloadManager dm = (DownloadManager) App.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL));
        try {
            while (c != null && c.moveToNext()) {
                String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                // Comparing the parsed URI's path drops the file: scheme and decodes escapes, so a
                // path with spaces still matches.
                if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
                        && uri != null && file.equals(new File(Uri.parse(uri).getPath()))) {
                    return true;
                }
            }
        } finally {
            // The cursor is closed on every return, including the early true.
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /** The package's APK is downloaded and waits to be installed (it is deleted once installed). */
    public static boolean isDownloading(String pkg) {
        return isDownloadCompleted(FileLocator.getApkPath(pkg));
    }

    /** Installs the package's downloaded APK; ref is its ad marker for the statistics. */
    public static void startDownload(String pkg, String ref) {
        DownloadReporter.getInstance().installDownloaded(pkg, ref);
    }

    public static void openDownloadedFile(String pkg) {
        ApkInstallManager.getInstance().installByName(pkg);
    }

    public static boolean isDownloaded(String pkg) {
        // A package that was never set reads as not downloaded.
        return PrefsUtils.getBoolean("downloaded_" + pkg, false);
    }

    public static void setDownloaded(String pkg, boolean downloaded) {
        PrefsUtils.putBoolean("downloaded_" + pkg, downloaded);
    }

    /** The distribution package's state that MarketUtils reads: "2" downloaded, "1" at first. */
    public static void setDownloadState(String href, int state) {
        // Kept as text under a single key, so 2 is stored as "2".
        PrefsUtils.putString("download_state", String.valueOf(state));
    }

    /** An APK of that name is in the apk directory. */
    public static boolean isApkReady(String name) {
        return FileCheck.isValidFile(FileLocator.getApkPath(name));
    }

    /** DownloadManager fetches each file with one thread. */
    public static int getThreadCount(String name) {
        return 1;
    }

    public static void deleteApkFile(String name) {
        FileCheck.deleteFile(FileLocator.getApkPath(name));
    }
}
