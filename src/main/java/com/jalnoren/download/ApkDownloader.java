/*
 * Downloads game APKs through the system DownloadManager and reports start, pause and completion
 * to each request's listener. A single shared instance keeps taskMap, which maps download ids to
 * requests. download() checks taskMap to decide whether to enqueue a new download or replace an
 * old one, and the completion receiver uses it to find the request for a finished id. register()
 * must run before completions can be reported, and unregister() drops both the receiver and every
 * tracked entry.
 */
package com.jalnoren.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.jalnoren.R;
import com.jalnoren.app.App;
import com.jalnoren.app.AppPaths;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.DeviceState;
import com.jalnoren.util.ErrorReporter;
import com.jalnoren.util.MarketUtils;
import com.jalnoren.util.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * apk下载器
 */
public class ApkDownloader {

    /**
     * Relative to the public external storage directory; the same prefix is used to build the
     * expected file path and to match local_uri in paused queries; AppPaths' apk directory is here.
     */
    public static final String APK_DIR = "com.sinyee.jalnoren/apks/";
    /**
     * Fetched lazily from the application context on first use.
     */
    private DownloadManager downloadManager;
    private DownloadCompleteReceiver downloadReceiver;
    /**
     * Keyed by the id that enqueue returns; entries stay after completion and are dropped only by
     * removeTask or unregister.
     */
    private Map<Long, ApkDownloadInfo> taskMap = new HashMap<>();

    /**
     * Private, so the only instance is the one the holder creates on the first getInstance call.
     */
    private ApkDownloader() {

    }

    public static ApkDownloader getInstance() {
        return Holder.instance;
    }

    /**
     * 注册广播接收器
     */
    public void register() {
        registerReceiver();
    }

    /**
     * 注销广播接收器
     */
    public void unregister() {
        if (downloadReceiver != null) {
            App.getContext().unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
            //清理taskMap
            taskMap.clear();
        }
    }

    private void registerReceiver() {
        // Reuses an existing receiver object rather than creating a second one.
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadCompleteReceiver();
        }
        App.getContext().registerReceiver(downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) App.getContext()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    /**
     * 下载游戏的apk
     */
    public void download(ApkDownloadInfo downloadInfo) {
        //参数检查
        if (downloadInfo == null || !downloadInfo.isValid()) {
            // A null or incomplete request is only logged, and no listener is called.
            AppLog.logWarn("downloadinfo error");
            return;
        }
        // containsValue uses ApkDownloadInfo.equals, so any tracked request with the same fileName
        // counts as already started.
        if (taskMap.containsValue(downloadInfo)) {
            //任务已启动
            String path=AppPaths.storage.path + APK_DIR + downloadInfo.getFileName() + ".apk";
            // This is the same path the request targets. If the file exists and DeviceState
            // reports it complete, no branch below runs and the call does nothing, as with a
            // second tap after a finished download.
            File apkFile=new File(path);
            // With no file on disk the old id is meaningless, so the entry and its download in the
            // system are dropped and a fresh download is enqueued.
            if (!apkFile.exists()){
                // 文件不存在 原暂定状态已不存在
                removeTask(downloadInfo);
                startDownload(downloadInfo);
            }else if (!DeviceState.isDownloadCompleted(path)){
                //文件未下载完
                if (isRunning(downloadInfo.getFileName())) {
                    //下载中 - 如果在下载，什么都不用干了
                    ErrorReporter.report("^_^ " + ThreadUtils.getString("bb_downloading"));
                } else if (isPaused(downloadInfo.getFileName())) {
                    //下载暂停 - 在由于无网络连接等停止后，如果再返回，就会停在那
                    DownloadListener listener=downloadInfo.getListener();
                    // The listener sees onPaused here, then onStart once the new download is
                    // enqueued.
                    if (listener!=null) {
                        listener.onPaused(downloadInfo);
                    }
                    // The paused download is removed first, so the new one alone takes its path.
                    removeTask(downloadInfo);
                    startDownload(downloadInfo);
                } else {
                    //等待等其他状态
                    removeTask(downloadInfo);
                    // Pending or failed downloads, and any other state that is neither running nor
                    // paused, are also replaced by a new download.
                    startDownload(downloadInfo);
                }
            }
        } else {
            //任务未启动
            startDownload(downloadInfo);
        }
    }

    /**
     * 开始下载
     */
    private void startDownload(ApkDownloadInfo downloadInfo){
        // Any exception while building or enqueuing sends the user to the market page for fileName
        // instead; the request is then not tracked and no listener is called.
        try {
            //开始下载提示
            ErrorReporter.report("^_^ " + App.getContext().getResources().getString(R.string.bb_ready_to_download));
            //1.建立下载请求
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(
                    downloadInfo.getUrl()));
            //2.设置下载路径，放在SD卡下，文件名为：fileName.apk
            // Under the public Downloads folder: since Android 10 only the standard folders are taken.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, APK_DIR + downloadInfo.getFileName() + ".apk");
            //3.设置下载Title
            request.setTitle(downloadInfo.getTitle());
            // The notification stays shown while the download runs and after it completes.
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            //4.加入下载队列
            long id = getDownloadManager().enqueue(request);
            // Stored before notifying, so the completion receiver can already find it by id.
            taskMap.put(id, downloadInfo);
            notifyStart(downloadInfo);
        } catch (Exception e) {
            //如果下载有问题，跳转应用商店
            AppLog.logTest("下载有问题 跳转市场");
            try {
                // fileName doubles as the market identifier here, and trim drops surrounding
                // spaces.
                MarketUtils.openMarketPage(downloadInfo.getFileName().trim());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Drops the tracked ids of this file and removes their downloads from the system, so a
     * download still queued or paused doesn't go on beside the new one.
     */
    private void removeTask(ApkDownloadInfo downloadInfo) {
        Iterator<Map.Entry<Long, ApkDownloadInfo>> it = taskMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, ApkDownloadInfo> entry = it.next();
            // Uses equals, so every id whose request has the same fileName is removed, not only
            // the one passed in.
            if (downloadInfo.equals(entry.getValue())) {
                getDownloadManager().remove(entry.getKey());
                it.remove();
            }
        }
    }

    /**
     * 是否已经开始下载
     */
    private boolean isRunning(String name) {
        // A null or empty name never matches; an empty name would otherwise match every local_uri
        // through contains.
        if (name == null || "".equals(name)) {
            return false;
        }
        boolean isRun = false;
        Cursor c = null;
        try {
            // Only downloads in STATUS_RUNNING are returned, and each is matched by its local file
            // uri, not by id.
            c = getDownloadManager().query(
                    new DownloadManager.Query()
                            .setFilterByStatus(DownloadManager.STATUS_RUNNING));
            if (c != null && c.getCount() > 0) {
                //cursor 是跟数据库相关的 因此将这里的查询和是否正在下载判断放在一个try里
                while (c.moveToNext()) {
                    // A null local_uri makes contains throw, and the catch then ends the scan with
                    // false.
                    String value = c.getString(c.getColumnIndex("local_uri"));
                    //url : /sdcard/Download/com.sinyee.jalnoren/apks/老版宝.apk
                    //local_uri : file:///storage/sdcard0/Download/com.sinyee.jalnoren/apks/小意外状况速速移开.apk
                    if (value.contains(name)) {
                        isRun = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                // Closed in finally so the cursor is released even when reading a row throws.
                c.close();
            }
        }
        return isRun;
    }

    /**
     * 是否有已暂停的下载
     */
    private boolean isPaused(String name) {
        if (name == null || "".equals(name)) {
            return false;
        }
        boolean isRun = false;
        Cursor c = null;
        try {
            c = getDownloadManager().query(
                    new DownloadManager.Query()
                            .setFilterByStatus(DownloadManager.STATUS_PAUSED));
            if (c != null && c.getCount() > 0) {
                //cursor 是跟数据库相关的 因此将这里的查询和是否正在下载判断放在一个try里
                while (c.moveToNext()) {
                    String value = c.getString(c.getColumnIndex("local_uri"));
                    //url : /sdcard/Download/com.sinyee.jalnoren/apks/老版宝.apk
                    //local_uri : file:///storage/sdcard0/Download/com.sinyee.jalnoren/apks/小意外状况速速移开.apk
                    if (value.contains(APK_DIR + name)) {
                        isRun = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return isRun;
    }

    /**
     * 通知下载完成
     */
    private void notifyComplete(ApkDownloadInfo downloadInfo) {
        // The analytics event is recorded for every tracked completion, before the listener runs.
        UmengAnalytics.getInstance().onEvent("kjtj_0004");
        DownloadListener listener=downloadInfo.getListener();
        if (listener!=null) {
            listener.onComplete(downloadInfo);
        }
    }

    /**
     * 通知开始下载
     */
    private void notifyStart(ApkDownloadInfo downloadInfo) {
        UmengAnalytics.getInstance().onEvent("kjtj_0003");
        DownloadListener listener=downloadInfo.getListener();
        if (listener!=null) {
            listener.onStart(downloadInfo);
        }
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //检查参数
            if (taskMap==null){
               return;
            }
            // Falls back to -1 when the broadcast carries no id.
            long downloadId = intent.getLongExtra(
					  DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Ids that are not in the map are only logged, and no listener is called.
            ApkDownloadInfo downloadInfo=taskMap.get(downloadId);
            if (downloadInfo==null){
                AppLog.logWarn("download data error");
            }else{
                // The entry is kept, so a later download() with the same fileName takes the
                // already-started branch.
                notifyComplete(downloadInfo);
                AppLog.logTest("DownloadCompleteReceiver onReceive");
                AppLog.logTest(downloadId + "==");
            }
        }
    }

    private static class Holder {
        /**
         * Created when Holder is first touched, which is the first getInstance call; class
         * initialization runs once, so there is only one instance.
         */
        private static final ApkDownloader instance = new ApkDownloader();
    }
}
