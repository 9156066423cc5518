package com.jalnoren.download;

/**
 * APK 下载状态监听器
 */
public interface DownloadListener {

    void onStart(DownloadInfo2 downloadInfo);

    void onComplete(DownloadInfo2 downloadInfo);

    /**
     * Called when a paused download is found again, just before it is re-enqueued.
     */
    void onPaused(DownloadInfo2 downloadInfo);

}
