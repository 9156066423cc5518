/*
 * Holds one APK download request: source url, file name, notification title, an optional tag and
 * an optional listener. Two requests are equal when their file names match, and ApkDownloader
 * relies on this to treat a repeated request as the same task.
 */
package com.jalnoren.download;

import android.text.TextUtils;

/**
 * 下载信息
 */
public class ApkDownloadInfo {

    private String        url;
    private String        fileName;
    private String        title;
    private String        tag;
    private DownloadListener listener;

    /**
     * Tag and listener stay null with this constructor; isValid does not need them.
     */
    public ApkDownloadInfo(String url, String fileName, String title) {
        this.url = url;
        this.fileName = fileName;
        this.title = title;
    }

    public ApkDownloadInfo(String url, String fileName, String title, String tag) {
        this.url = url;
        this.fileName = fileName;
        this.title = title;
        this.tag = tag;
    }

    public ApkDownloadInfo(String url, String fileName, String title, DownloadListener listener) {
        this.url = url;
        this.fileName = fileName;
        this.title = title;
        this.listener = listener;
    }

    public ApkDownloadInfo(String url, String fileName, String title, String tag, DownloadListener listener) {
        this.url = url;
        this.fileName = fileName;
        this.title = title;
        this.tag = tag;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The ad marker the download was requested with (its tag), read by the statistics.
     */
    public String getFileDesc() {
        return tag;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * True only if url, title and fileName are all non-empty; ApkDownloader rejects a request that
     * fails this before anything is enqueued.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(url)&&!TextUtils.isEmpty(title)&&!TextUtils.isEmpty(fileName);
    }

    /**
     * Compares fileName alone, and TextUtils.equals treats two null names as equal. Url, title,
     * tag and listener are ignored, so a request with a new url but the same name still matches an
     * existing task.
     */
    @Override
    public boolean equals(Object info) {
        if (info instanceof ApkDownloadInfo){
            ApkDownloadInfo downloadInfo=(ApkDownloadInfo)info;
            return TextUtils.equals(fileName,downloadInfo.getFileName());
        }
        return false;
    }

}
