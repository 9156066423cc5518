package com.jalnoren.download;

/**
 * 描述：安装状态监听,onFinish下载完成，onStart安装完成
 */

public interface ApkInstallListener {

    void onStart(DownloadRequest downloadRequest);

    void onFinish(DownloadRequest downloadRequest);

}
