/*
 * Callback pair for an APK request: fires when the file is ready, then when the package is
 * installed.
 */
package com.jalnoren.download;

/**
 * 描述：安装状态监听,onDownloaded下载完成，onInstalled安装完成
 */

public interface ApkInstallListener {

    void onInstalled(DownloadRequest downloadRequest);

    void onDownloaded(DownloadRequest downloadRequest);

}
