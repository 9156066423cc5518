/*
 * Carries one APK install request for ApkInstallManager, which also uses the url as the file stem
 * and as the package-name key. It holds an optional name, the file path the installer sets so it
 * can delete the APK later, and an optional ApkInstallListener.
 */
package com.jalnoren.download;

/**
 * 描述：安装请求类
 */

public class DownloadRequest {

    private String url;
    private String name;
    private String filePath;   //文件保存路径
    private ApkInstallListener listener;

    /**
     * The single argument becomes the url, and name stays null.
     */
    public DownloadRequest(String name) {
        this.url = name;
    }

    public DownloadRequest(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public ApkInstallListener getListener() {
        return listener;
    }

    public void setListener(ApkInstallListener listener) {
        this.listener = listener;
    }

}
