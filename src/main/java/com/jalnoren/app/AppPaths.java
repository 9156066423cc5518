package com.jalnoren.app;

import android.content.Context;
import android.os.Environment;

import com.jalnoren.download.ApkDownloader;

import java.io.File;

/**
 * The SDK's directories, set once when the application starts. The shapes below are the forms the
 * callers read; they all point into this one set.
 */
public class AppPaths {
    /** The app's own directories; root ends with "/". */
    public static final AppPaths paths = new AppPaths();
    /** The public Downloads folder, where the system download manager saves. */
    public static final Storage storage = new Storage();

    public String root;
    public String internalDir;
    public String externalDir;
    public String apkDir;
    public String imageDir;

    public static class Storage {
        /** The app's root without the trailing "/". */
        public static String rootPath;
        /** The public Downloads folder; ends with "/". */
        public String path;
    }

    public static class Dirs {
        public static String videoDir;
        public static String apkDir;
        public static String defaultDir;
    }

    /**
     * Called once from App.onCreate, after the meta-data is read, because it reads useExternal.
     */
    static void init(Context context) {
        paths.internalDir = context.getFilesDir().getPath();
        File external = context.getExternalFilesDir(null);
        // When external storage is unavailable the call gives null, and internal storage is used
        // instead.
        paths.externalDir = external != null ? external.getPath() : paths.internalDir;
        // rootPath has no trailing "/". root adds one, and the subfolders below build on root.
        Storage.rootPath = App.getInstance().useExternal ? paths.externalDir : paths.internalDir;
        paths.root = Storage.rootPath + "/";
        paths.imageDir = paths.root + "images";
        storage.path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/";
        // APKs live under the public Downloads folder, not under the app's root.
        paths.apkDir = new File(storage.path, ApkDownloader.APK_DIR).getPath();
        AppConstants.AppPaths.DOWNLOAD_DIR = paths.apkDir;
        Dirs.apkDir = paths.apkDir;
        Dirs.videoDir = paths.root + "video";
        Dirs.defaultDir = paths.root + "download";
    }
}
