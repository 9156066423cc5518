/*
 * Holds one download's URL, target path, progress counters and runnable, with the constructor
 * working out where the file is saved. An empty extension is taken from the URL, and an empty
 * directory is chosen by extension from AppPaths.Dirs and created if missing. An empty fileName is
 * derived from the URL. savePath is the directory plus that name with no extension appended, and
 * the fileName field is not set by the constructor, so getFileName returns null until setFileName
 * is called.
 */
package com.jalnoren.download;

import android.text.TextUtils;
import android.util.Log;

import com.jalnoren.app.AppPaths;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.StringUtils2;

import java.io.File;

/**
 * 下载数据类
 *
 */
public class DownloadInfo {
    public String url;
    public String name;
    public String savePath;
    public String fileName;
    public String extension;
    public int progress = 0;
    public int threadCount;  //线程数
    public long totalSize = 1;
    public long downloadedSize = 0; //下载的总大小
    public int errorCode=0;   //错误码
    public DownloadManager.DownloadRunnable runnable;

    public DownloadInfo(String url, String extension, String fileName,String name, String dirPath) {
        this.url = url;

        this.name = name;

        if (TextUtils.isEmpty(extension)) {
            extension = getExtension(url);
        }
        this.extension = extension;

        if (TextUtils.isEmpty(dirPath)) {

            // ".mp4" goes to videoDir and ".apk" to apkDir; anything else, including "" and
            // ".temp", goes to defaultDir.
            if (".mp4".equals(extension)) {
                dirPath = AppPaths.Dirs.videoDir;
            } else if (".apk".equals(extension)) {
                dirPath = AppPaths.Dirs.apkDir;
            } else {
                dirPath = AppPaths.Dirs.defaultDir;
            }

        }

        // The trailing slash makes the concatenation at savePath form a path, e.g. "/data/x" plus
        // "a" gives "/data/x/a".
        if (!dirPath.endsWith("/")) dirPath += "/";

        File f = new File(dirPath);
        AppLog.logError("dirPath === "+dirPath);
        if (!f.exists()) {
            AppLog.logError("!f.exists() === ");
            // The result of mkdirs is not checked, so a directory that cannot be created surfaces
            // only when the file is written.
            f.mkdirs();
            AppLog.logError(" f.mkdirs() === ");
        }

        if (TextUtils.isEmpty(fileName)) {
            // If this throws, fileName stays empty and savePath ends at the directory.
            try {
                fileName = StringUtils2.getFileNameNoExtension(url);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.logTest("url is error");
            }
        }

        this.savePath = dirPath + fileName;
        AppLog.logErrorWithTag("DownloadInfo",url + "--" + savePath);
    }


    private String getExtension(String url) {
        // Includes the dot; a url with no '.' has no extension, and "" is returned.
        String extension = url.lastIndexOf(".") == -1 ? "" : url.substring(url.lastIndexOf("."));

        if (extension.length() > 4) {
            Log.e("DownloadInfo", "Type error:" + url);
            extension = ".temp";
        }

        return extension;
    }


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
