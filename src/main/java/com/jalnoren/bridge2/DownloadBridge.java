package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.EventTracker;

/**
 * 下载服务桥接
 * <p>
 * 管理和控制应用内的下载功能
 */
public class DownloadBridge extends BridgeBase {

    /**
     * 开始下载
     *
     * @param url          下载链接
     * @param albumName    相册名称
     * @param folderPath   文件夹路径
     */
    public static void download(String url, String albumName, String folderPath) {
        // The three arguments are forwarded in this order; a missing "Download" service drops the
        // request silently.
        EventTracker tracker = findService("Download");
        if (tracker != null) {
            tracker.trackEvent(url, albumName, folderPath);
        }
    }

    /**
     * 取消下载
     *
     * @param name 文件名
     */
    public static void cancelDownload(String name) {
        // Only the name is passed; this method does no lookup of a matching download.
        EventTracker tracker = findService("Download");
        if (tracker != null) {
            tracker.trackScreen(name);
        }
    }

    /**
     * 带标志的下载
     *
     * @param url        下载链接
     * @param albumName  相册名称
     * @param folderPath 文件夹路径
     * @param flag       下载标志
     */
    public static void downloadWithFlag(String url, String albumName, String folderPath, boolean flag) {
        // The flag is passed unchanged as the fourth argument.
        EventTracker tracker = findService("Download");
        if (tracker != null) {
            tracker.trackEventWithFlag(url, albumName, folderPath, flag);
        }
    }

    /**
     * 取消所有下载
     */
    public static void cancelAll() {
        // Nothing happens if the service is absent, so this may be called at any time.
        EventTracker tracker = findService("Download");
        if (tracker != null) {
            tracker.flush();
        }
    }

}
