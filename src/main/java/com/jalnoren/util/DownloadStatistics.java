package com.jalnoren.util;

import com.jalnoren.umeng.UmengAnalytics;

/**
 * 推广应用下载请求统计
 */
public class DownloadStatistics {

    /** A request to download a promoted app: the package, with its ad marker when it has one. */
    public static void reportDownloadRequest(String ref, String pkg) {
        // The event takes the package first, then the marker: the reverse of this method's
        // parameter order.
        UmengAnalytics.getInstance().onEventKeyValue("download_request", pkg, ref);
    }
}
