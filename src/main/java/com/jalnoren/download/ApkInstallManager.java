/*
 * Starts the system installer for an APK already on disk and reports back through the request's
 * ApkInstallListener. Each install method builds or takes a file path and checks that the file is
 * non-empty. It then stores the request in pendingApks under its url, fires onDownloaded and
 * starts an ACTION_VIEW intent. A package-added broadcast caught by the receiver from register()
 * is looked up in pendingApks by package name; a match fires onInstalled and deletes the APK at
 * the request's filePath. register() must be called before installing for onInstalled to arrive,
 * and unregister() drops every pending request.
 */
package com.jalnoren.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.app.AppConstants;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：apk安装管理类
 */

public class ApkInstallManager {

    // 单例
    private static class InstanceHolder {
        /**
         * The holder class is initialised on the first getInstance() call, which creates the
         * single manager then.
         */
        private static final ApkInstallManager INSTANCE = new ApkInstallManager();
    }

    public static ApkInstallManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ApkInstallManager() {
        // The field has no initialiser, so the map is created here.
        if (pendingApks == null) pendingApks = new HashMap<>();
    }

    //apk安装注册
    private ApkInstallReceiver receiver;

    //待安装队列
    private Map<String, DownloadRequest> pendingApks;

    /**
     * 监听apk安装
     */
    public void register() {
        // The package scheme lets ACTION_PACKAGE_ADDED match, because those broadcasts carry a
        // package: data URI.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        // The receiver instance is reused across calls and is only cleared by unregister().
        if (receiver == null) receiver = new ApkInstallReceiver();
        App.getInstance().registerReceiver(receiver, filter);
    }

    public void unregister() {
        // pendingApks is cleared only when a receiver is registered, so installs started earlier
        // no longer report onInstalled.
        if (receiver != null) {
            App.getInstance().unregisterReceiver(receiver);
            receiver = null;
            pendingApks.clear();
        }
    }

    /**
     * The single-argument request stores name as its url. The name is therefore both the file stem
     * under the download directory and the key matched against the installed package name.
     */
    public boolean installByName(String name) {
        return installDownloaded(new DownloadRequest(name));
    }


    //安装下载apk资源并写入安装成功队列等待安装完成监听
    public boolean installDownloaded(DownloadRequest downloadRequest) {

        boolean isInstallSuccess = false;
        // The url is both the file stem and the pendingApks key. For example, url "x.y" gives
        // DOWNLOAD_DIR/x.y.apk, and the receiver matches it only if the installed package is also
        // "x.y".
        String key = AppConstants.AppPaths.DOWNLOAD_DIR + "/" + downloadRequest.getUrl() + ".apk";

        downloadRequest.setFilePath(key); //设置路径后以便安装完成后删除文件

        File file = new File(key);

        AppLog.logTest("file.length() = " + file.length());
        AppLog.logTest("!file.exists() = " + (!file.exists()));
        AppLog.logTest("file.isFile() = " + (file.isFile()));

        // length() is 0 for a missing file, so an absent or empty APK returns false without
        // touching pendingApks or calling the listener.
        if (file.length() > 0 && file.exists() && file.isFile()) {
            pendingApks.put(downloadRequest.getUrl(), downloadRequest); //缓存正在安装

            // onDownloaded fires before the installer is started, whatever startInstallIntent then
            // returns.
            notifyDownloaded(downloadRequest); // 通知外层下载完成
            isInstallSuccess = startInstallIntent(App.getInstance(), key);
        }

        return isInstallSuccess;
    }

    //安装本地apk路径并写入安装成功队列等待安装完成监听
    public boolean installFromPath(String path, DownloadRequest downloadRequest) {
        boolean isInstallSuccess = false;
        File file = new File(path);
        if (file.length() > 0 && file.exists() && file.isFile()) {
            pendingApks.put(downloadRequest.getUrl(), downloadRequest); //缓存正在安装

            notifyDownloaded(downloadRequest); // 通知外层下载完成
            isInstallSuccess = startInstallIntent(App.getInstance(), path);
        }
        return isInstallSuccess;
    }


    /**
     * Returns true once startActivity has been called, so true means only that the installer
     * screen was requested. FLAG_ACTIVITY_NEW_TASK is needed because the context passed in is the
     * Application, not an Activity.
     */
    private boolean startInstallIntent(Context context, String path) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        boolean isInstallSuccess = false;
        File file = new File(path);
        if (file.length() > 0 && file.exists() && file.isFile()) {
            installIntent.setDataAndType(Uri.parse("file://" + path),
                    "application/vnd.android.package-archive");
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(installIntent);
            isInstallSuccess = true;
        }
        return isInstallSuccess;
    }

    // apk安装监听
    private class ApkInstallReceiver extends BroadcastReceiver {
        /**
         * Runs on the main thread for each matching broadcast. Packages with no pending request
         * are ignored. Any exception, including one from a null filePath, is printed and logged
         * instead of thrown.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String packageName = extractPackage(intent);
                if (pendingApks != null) {
                    DownloadRequest downloadRequest = pendingApks.get(packageName);
                    if (downloadRequest != null) {
                        // The listener is told before the file is deleted.
                        notifyInstalled(downloadRequest);//通知外层安装完成
                        File file = new File(downloadRequest.getFilePath());
                        // Only an existing, non-empty regular file is deleted.
                        if (file.length() > 0 && file.exists() && file.isFile()) {
                            FileUtils.deleteFile(file.getPath());//删除已安装的apk
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.logTest("ApkInstallReceiver error");
            }
        }
    }

    /**
     * 提取apk包名
     */
    private String extractPackage(Intent intent) {
        // Turns a data string such as "package:x.y" into "x.y". A missing data string throws, and
        // onReceive catches it.
        return intent.getDataString().replace("package:", "");
    }

    //通知下载完成
    private void notifyDownloaded(DownloadRequest downloadRequest) {
        // Records an analytics event, then calls the listener only if one is set.
        UmengAnalytics.getInstance().onEvent("kjtj_0005");
        if (downloadRequest.getListener() != null) {
            downloadRequest.getListener().onDownloaded(downloadRequest);
        }
    }

    //通知安装完成
    private void notifyInstalled(DownloadRequest downloadRequest) {
        // Same pattern as notifyDownloaded, with its own event id.
        UmengAnalytics.getInstance().onEvent("kjtj_0006");
        if (downloadRequest.getListener() != null) {
            downloadRequest.getListener().onInstalled(downloadRequest);
        }
    }


    /**
     * 安装外部存储文件
     */
    public boolean installFromExternal(DownloadRequest downloadRequest) {
        // getExternalFilesDir returns a File, whose string form supplies the app-specific external
        // directory path.
        String key = App.getInstance().getExternalFilesDir("apks") + "/" + downloadRequest.getUrl() + ".apk";
        downloadRequest.setFilePath(key); //设置路径后以便安装完成后删除文件

        boolean isInstallSuccess = false;
        File file = new File(key);
        if (file.length() > 0 && file.exists() && file.isFile()) {
            pendingApks.put(downloadRequest.getUrl(), downloadRequest); //缓存正在安装

            notifyDownloaded(downloadRequest); // 通知外层下载完成
            isInstallSuccess = startInstallIntent(App.getInstance(), key);
        }
        return isInstallSuccess;
    }

}
