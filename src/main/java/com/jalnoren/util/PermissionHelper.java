/*
 * Checks and requests runtime permissions through App's instance and activity; below API 23 (M)
 * permissions are granted at install, so hasPermission reports true and requestPermission does
 * nothing.
 */
package com.jalnoren.util;

import android.content.pm.PackageManager;
import android.os.Build;

import com.jalnoren.app.App;

public class PermissionHelper {

    public static boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return App.getInstance().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(String permission, int code) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (!hasPermission(permission)) {
            // The outcome arrives later in the activity's permission-result callback under the
            // given code.
            App.getInstance().activity.requestPermissions(new String[]{permission}, code);
        }
    }
}
