/*
 * Callbacks ApkDownloader sends when a request's download starts, finishes, or is found paused.
 */
package com.jalnoren.download;

/**
 * APK 下载状态监听器
 */
public interface DownloadListener {

    void onStart(ApkDownloadInfo downloadInfo);

    void onComplete(ApkDownloadInfo downloadInfo);

    void onPaused(ApkDownloadInfo downloadInfo);

}
