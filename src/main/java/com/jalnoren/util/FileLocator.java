/*
 * Resolves file locations for the app. getLocationType classifies an APK path against the
 * platform's data, download-cache and external-storage directories. The other methods build paths
 * from the shared AppPaths.paths directories, with the base chosen by App's useExternal flag.
 */
package com.jalnoren.util;

import android.os.Environment;

import com.jalnoren.app.App;
import com.jalnoren.app.AppPaths;

import org.apache.commons.lang.StringUtils;

public class FileLocator {

    public static final int LOCATION_STORAGE = 17;

    public static final int LOCATION_DATA = 18;

    public static final int LOCATION_OTHER = 19;

    public static int getLocationType(String apkPath) {
        String dataPath = Environment.getDataDirectory().getAbsolutePath();
        String downloadPath = Environment.getDownloadCacheDirectory()
            .getAbsolutePath();
        String externalPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

        String[] values = StringUtils.split(apkPath, "/");
        // The split drops empty segments, so "/data/data/pkg/base.apk" gives "data" for both
        // values[0] and values[1]; the path must have at least two segments.
        if ("data".equals(values[0]) && "data".equals(values[1])) {
            return LOCATION_DATA;
        } else if (apkPath.contains(dataPath)
            || apkPath.contains(downloadPath) || apkPath.contains(externalPath)) {
            // Reached only when the /data/data test fails; these checks are substring matches, not
            // prefix matches.
            return LOCATION_STORAGE;
        }
        return LOCATION_OTHER;
    }

    public static String getBaseDir() {
        if (App.getInstance().useExternal) {
            return AppPaths.paths.externalDir;
        }
        return AppPaths.paths.internalDir;
    }

    public static String getApkPath(String packageName) {
        // 应用安装文件命名
        return AppPaths.paths.apkDir + "/" + packageName + ".apk";
    }

    public static String getImagePath(String packageName) {
        return AppPaths.paths.imageDir + "/" + packageName + ".png";
    }
}
