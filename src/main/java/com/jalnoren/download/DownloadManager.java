/*
 * Runs HTTP file downloads that can resume, and reports every status change to a per-task callback
 * and to global observers. Tasks are keyed by savePath in four maps, each filled by its own entry
 * point: startDownload (runningTasks, new thread), enqueueTask (downloadTasks, first pool),
 * enqueueCached (cachedTasks, third pool) and startThread (waitingTasks, new thread). buildTask
 * returns the existing task if any map holds one for the same savePath; otherwise it returns a
 * fresh task whose state comes from files on disk. DownloadRunnable requests bytes from
 * downloadedSize onward, appends them to the partial file at savePath, and renames it to savePath
 * plus extension once its length equals totalSize. task.progress holds a STATUS_ code, and pausing
 * or cancelling only sets that code; the download loop reads it after each chunk and stops.
 */
package com.jalnoren.download;

import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.jalnoren.app.App;
import com.jalnoren.app.AppConstants;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.DeviceState;
import com.jalnoren.util.FileCheck;
import com.jalnoren.util.IoUtils;
import com.jalnoren.util.NetworkUtil;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager {

    private static final String TAG = "DownloadManager";
    /**
     * 初始
     */
    public static final int STATUS_IDLE = 0;
    /**
     * 下载中
     */
    public static final int STATUS_RUNNING = 1;
    /**
     * 暂停
     */
    public static final int STATUS_PAUSED = 2;
    /**
     * 添加队列中
     */
    public static final int STATUS_PENDING = 3;
    /**
     * 下载失败
     */
    public static final int STATUS_FAILED = 4;
    /**
     * 下载完成
     */
    public static final int STATUS_COMPLETED = 5;
    /**
     * apk下载完成
     */
    public static final int STATUS_READY = 6;
    /**
     * 开始
     */
    public static final int STATUS_STARTING = 7;
    /**
     * 取消
     */
    public static final int STATUS_CANCELLED = 8;

    /**
     * Extensions appended to savePath for the finished file; extensionForType maps bare type names
     * onto these.
     */
    public static final String MP4_SUFFIX = ".mp4";
    public static final String JPG_SUFFIX = ".jpg";
    public static final String GIF_SUFFIX = ".gif";
    public static final String APK_SUFFIX = ".apk";
    public static final String PNG_SUFFIX = ".png";
    public static final String ZIP_SUFFIX = ".zip";

    /**
     * A single client is shared by every DownloadRunnable and by requestBody, so they share its
     * connection pool.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();

    public static class InstanceHolder {
        public static final DownloadManager INSTANCE = new DownloadManager();
    }

    /**
     * All four maps are keyed by task.savePath. A finished task stays in its map, so buildTask
     * keeps returning it until onInstallComplete, cancelCachedTask, deleteTaskFiles or
     * cancelWaiting removes it.
     */
    private Map<String, DownloadInfo> runningTasks = new HashMap<>(); //正在下载的任务
    private Map<String, DownloadInfo> downloadTasks = new HashMap<>(); //下载队列任务
    private Map<String, DownloadInfo> waitingTasks = new HashMap<>(); //添加到下载队列
    private Map<String, DownloadInfo> cachedTasks = new HashMap<>();

    /**
     * Copy-on-write, so notifyObservers can iterate on download threads while observers are added
     * or removed.
     */
    List<DownloadObserver> observers = new CopyOnWriteArrayList<>(); //下载观察者

    private DownloadManager() {
    }

    /**
     * Despite the name, onComplete runs on the main thread at every reported status: pending,
     * starting, each written chunk, paused, cancelled, failed and completed. Implementations must
     * check task.progress.
     */
    public interface DownloadCallback {
        void onComplete(DownloadInfo task);
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    //启动下载
    public void download(String url, String name, DownloadCallback listener) {
        // Queues an APK task on the first pool. The call does nothing if an active task with the
        // same savePath is already in downloadTasks.
        DownloadInfo task = getInstance().createApkTask(url, name);
        getInstance().enqueueTask(task, listener);
    }

    public void resumeAll() {
        // Only downloadTasks is scanned, so paused tasks started through the other entry points
        // are not resumed here.
        Iterator<DownloadInfo> iterator = this.downloadTasks.values().iterator();

        while (iterator.hasNext()) {
            DownloadInfo task = iterator.next();
            switch (task.progress) {
                case STATUS_PAUSED: //暂停中
                    //继续下载：同一任务从已下载处再请求
                    task.progress = STATUS_PENDING;
                    // Reuses the task's existing runnable. run() builds the Range header from the
                    // current downloadedSize, so the download continues where the partial file
                    // ends.
                    ThreadPools.getFirstPool().execute(task.runnable);
                    break;
            }
        }
    }

    //安装完成
    public void onInstallComplete(String name) {
        // 安装完成之后，删除内存中任务

        AppLog.logTest("downloadManager installComplete " + name);
        // Removes the first task with a matching name from downloadTasks, runningTasks and
        // waitingTasks; cachedTasks is left unchanged.
        AppLog.logTest("size " + downloadTasks.size() + "==" + runningTasks.size() + "==" + waitingTasks.size());
        // 下载队列

        for (Map.Entry<String, DownloadInfo> entry : downloadTasks.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.equals(entry.getValue().name, name)) {
                // Removing inside the for-each works only because of the break that follows;
                // another iteration would throw ConcurrentModificationException.
                downloadTasks.remove(key);
                break;
            }
        }

        // 下载中

        for (Map.Entry<String, DownloadInfo> entry : runningTasks.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.equals(entry.getValue().name, name)) {
                runningTasks.remove(key);
                break;
            }
        }

        // 准备中

        for (Map.Entry<String, DownloadInfo> entry : waitingTasks.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.equals(entry.getValue().name, name)) {
                waitingTasks.remove(key);
                break;
            }
        }

        AppLog.logTest("size " + downloadTasks.size() + "==" + runningTasks.size() + "==" + waitingTasks.size());


    }

    public DownloadInfo createApkTask(String url, String name) {
        // name is also passed as the version, so buildTask's ready-APK check looks up this name.
        return getInstance().buildTask(url, ".apk", name, name, AppConstants.AppPaths.DOWNLOAD_DIR);
    }

    public void downloadSilently(String url, String name, String savePath) {
        // Even the empty callback causes main-thread posts for every status; the task goes into
        // runningTasks and runs on its own thread.
        DownloadInfo task = buildTask(url, ".apk", name, name, savePath);

        startDownload(task, new DownloadCallback() {
            @Override
            public void onComplete(DownloadInfo task) {
            }
        });
    }

    public void downloadApk(String url, String name, String version, boolean installStatus) {
        // true downloads on a dedicated thread and calls DeviceState.deleteApkFile with the name
        // once completed. false downloads through queueTask without a callback. Both paths
        // register the task in runningTasks.
        if (installStatus) {
            DownloadInfo task = createTaskWithName(url, name, version);
            startDownload(task, new DownloadCallback() {
                @Override
                public void onComplete(DownloadInfo task) {
                    // The callback runs for every status, so this check limits the deletion to the
                    // completed state.
                    if (task.progress == STATUS_COMPLETED) {
                        //下载完成
                        DeviceState.deleteApkFile(name);
                    }
                }
            });
        } else {
            DownloadInfo task = createTask(url, name);
            queueTask(task);
        }
    }


    public void downloadFile(String url, String type, String name, String suffixType) {
        // An empty or unknown suffixType yields a null extension for the task.
        String suffix = extensionForType(suffixType);
        DownloadInfo task = createTaskWithType(url, suffix, name, null);
        queueTask(task);
    }

    public void downloadFileWithCallback(String url, String type, String savePath, String name, DownloadCallback callback) {
        // type may be a bare name such as "zip" or a dotted extension; buildTask converts the bare
        // form.
        DownloadInfo task = createTaskWithType(url, type, name, savePath);
        startDownload(task, callback);
    }


    public void queueTask(DownloadInfo task) {
        // Runs on a dedicated thread through startDownload, not on a pool, and without a callback.
        startDownload(task, null);
    }

    public void enqueueTask(DownloadInfo task, DownloadCallback listener) {
        // Skipped when a task with the same savePath is already pending, starting or running in
        // downloadTasks, so repeated calls never start a second writer to the same file.
        if (downloadTasks.get(task.savePath) == null || !isActive(downloadTasks.get(task.savePath))) {
            DownloadManager.DownloadRunnable r = new DownloadManager.DownloadRunnable(task, listener);
            task.runnable = r;
            task.progress = STATUS_PENDING;//队列添加进度

            //加入监听
            if (listener != null) {
                // The main-thread callback rechecks the status under the manager's lock. It is
                // dropped if the task has moved past PENDING by the time it runs. The later posts
                // in this class follow the same rule.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DownloadManager.this) {
                            if (task.progress == STATUS_PENDING)
                                listener.onComplete(task);
                        }
                    }
                });
            }
            // Observers are told on the caller's thread, before the task is stored and started.
            notifyObservers(task);

            //把 Runnable 放到队列中
            downloadTasks.put(task.savePath, task);
            // Scheduled only after the map entry is stored, so buildTask already returns this task
            // once the runnable starts reporting.
            ThreadPools.getFirstPool().execute(r);
        }
    }

    public void enqueueCached(DownloadInfo task, DownloadCallback listener) {
        // Same flow as enqueueTask, but tracked in cachedTasks and run on the third pool, which
        // lets cancelCachedTask find it.
        if (cachedTasks.get(task.savePath) == null || !isActive(cachedTasks.get(task.savePath))) {
            DownloadManager.DownloadRunnable r = new DownloadManager.DownloadRunnable(task, listener);
            task.runnable = r;
            task.progress = STATUS_PENDING;//队列添加进度

            //加入监听
            if (listener != null) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DownloadManager.this) {
                            if (task.progress == STATUS_PENDING)
                                listener.onComplete(task);
                        }
                    }
                });
            }
            notifyObservers(task);

            cachedTasks.put(task.savePath, task);
            ThreadPools.getThirdPool().execute(r);
        }
    }

    public void startDownload(DownloadInfo task, DownloadCallback listener) {
        // Same flow with runningTasks, except that each accepted call starts a new thread instead
        // of using a pool.
        if (runningTasks.get(task.savePath) == null || !isActive(runningTasks.get(task.savePath))) {
            DownloadManager.DownloadRunnable r = new DownloadManager.DownloadRunnable(task, listener);
            task.runnable = r;
            task.progress = STATUS_PENDING;//队列添加进度

            //加入监听
            if (listener != null) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DownloadManager.this) {
                            if (task.progress == STATUS_PENDING)
                                listener.onComplete(task);
                        }
                    }
                });
            }
            notifyObservers(task);

            runningTasks.put(task.savePath, task);
            new Thread(r).start();
        }
    }

    //队列中、开始或下载中：已有线程在下载这个任务
    private static boolean isActive(DownloadInfo task) {
        // IDLE, PAUSED, FAILED, COMPLETED, READY and CANCELLED count as inactive, so those tasks
        // may be scheduled again.
        return task.progress == STATUS_PENDING || task.progress == STATUS_STARTING || task.progress == STATUS_RUNNING;
    }

    public void startTask(DownloadInfo task) {
        startThread(task, null);
    }

    public void startThread(DownloadInfo task, DownloadCallback listener) {
        // Unlike the other entry points, scheduling here reports nothing: no PENDING callback and
        // no observer notification. The runnable still reports the later states.
        if (waitingTasks.get(task.savePath) == null || !isActive(waitingTasks.get(task.savePath))) {
            DownloadManager.DownloadRunnable r = new DownloadManager.DownloadRunnable(task, listener);
            task.runnable = r;
            task.progress = STATUS_PENDING;//队列添加进度

            waitingTasks.put(task.savePath, task);
            new Thread(r).start();
        }
    }

    public void pauseByName(String name) {
        //暂停
        if (!TextUtils.isEmpty(name)) {
            // Pauses every task with this name in runningTasks, downloadTasks and cachedTasks.
            // waitingTasks is not searched, and an empty name does nothing.
            for (Map<String, DownloadInfo> tasks : Arrays.asList(runningTasks, downloadTasks, cachedTasks)) {
                for (DownloadInfo task : tasks.values()) {
                    if (TextUtils.equals(task.name, name)) pauseTask(task);
                }
            }
        }
    }

    public void pauseTask(DownloadInfo task) {
        if (task != null) {
            pauseTaskWithCallback(task, null);
        }
    }

    //取消缓存任务并删除文件
    public void cancelCachedTask(String savePath, String extension) {
        // The partial file (savePath) and the finished file (savePath plus extension) are both
        // deleted. A running loop then stops on CANCELLED and deletes them again in
        // checkCompletion.
        if (!TextUtils.isEmpty(savePath)) {
            DownloadInfo task = cachedTasks.get(savePath);
            if (task != null) {
                task.progress = STATUS_CANCELLED;
                cachedTasks.remove(savePath);
                FileCheck.deleteFile(savePath);
                FileCheck.deleteFile(savePath + extension);
            }
        }
    }

    public void pauseTaskWithCallback(DownloadInfo task, DownloadCallback listener) {
        try {
            // Only the status is set. The download loop sees PAUSED after its current read and
            // stops without writing that chunk; checkCompletion then reports the pause again.
            // Bytes already written stay in the partial file for a later resume.
            task.progress = STATUS_PAUSED;

            if (listener != null) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DownloadManager.this) {
                            if (task.progress == STATUS_PAUSED)
                                listener.onComplete(task);
                        }
                    }
                });
            }
            notifyObservers(task);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void deleteTaskFiles(String savePath) {
        // Removes the task from downloadTasks and runningTasks without changing its status. The
        // finished file is deleted as savePath plus ".apk" whatever the task's extension.
        downloadTasks.remove(savePath);
        runningTasks.remove(savePath);
        FileCheck.deleteFile(savePath);
        FileCheck.deleteFile(savePath + ".apk");
    }

    public void pauseAll() {
        try {
            // Marks tasks in runningTasks and downloadTasks as PAUSED without notifying anyone
            // here; running loops report the pause when they stop.
            Iterator<DownloadInfo> iterator = this.runningTasks.values().iterator();

            while (iterator.hasNext()) {
                DownloadInfo task = iterator.next();
                task.progress = STATUS_PAUSED;
            }

            iterator = this.downloadTasks.values().iterator();
            while (iterator.hasNext()) {
                DownloadInfo task = iterator.next();
                task.progress = STATUS_PAUSED;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void cancelWaiting() {
        try {
            // Pauses every waiting task and then forgets them all, so buildTask no longer returns
            // them.
            Iterator<DownloadInfo> iterator = this.waitingTasks.values().iterator();

            while (iterator.hasNext()) {
                DownloadInfo task = iterator.next();
                task.progress = STATUS_PAUSED;
            }

            this.waitingTasks.clear();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public DownloadInfo getTask(String url, String type) {
        // Returns the tracked task for this url and type if any map holds one; otherwise it builds
        // a fresh one from files on disk.
        return createTaskWithType(url, type, null, null);
    }

    public String getProgress(String url, String name) {

        return getProgressPercent(url, name, null);
    }

    /**
     * Returns a string code, not only a percentage: "100" when completed, and the whole percent
     * while idle, pending, starting, running or paused. Failed or cancelled gives "-1", and a
     * ready APK gives "200". For example, 2,500,000 of 10,000,000 bytes gives 250,000,000 /
     * 10,000,000 = "25".
     */
    public String getProgressPercent(String url, String name, String savePath) {
        String pro;

        DownloadInfo task = createTaskFull(url, name, null, savePath);

        switch (task.progress) {
            case STATUS_COMPLETED:
                pro = "100";
                break;
            case STATUS_STARTING:
            case STATUS_PAUSED:
            case STATUS_IDLE:
            case STATUS_PENDING:
            case STATUS_RUNNING:
                // An unknown size or nothing downloaded yet gives "0".
                if (task.downloadedSize > 0 && task.totalSize > 0) {
                    pro = String.valueOf((int) (task.downloadedSize * 100 / task.totalSize));
                } else {
                    pro = "0";
                }

                break;
            case STATUS_FAILED: //下载失败
                pro = "-1";
                break;
            case STATUS_READY:
                pro = "200";
                break;
            default:
                pro = "-1";
        }
        return pro;
    }

    // 下载资源

    public DownloadInfo createTask(String url, String name) {
        return buildTask(url, ".apk", name, name, null);
    }

    public DownloadInfo createTaskFull(String url, String name, String version, String savePath) {
        // Like createTask, but with a caller-chosen savePath; name is what buildTask receives as
        // the version.
        return buildTask(url, ".apk", name, name, savePath);
    }

    public DownloadInfo createTaskWithName(String url, String name, String version) {
        DownloadInfo task = buildTask(url, ".apk", name, name, null);
        // setFileName is applied after buildTask, so a task returned from one of the maps is
        // changed in place too.
        if (!TextUtils.isEmpty(version))
            task.setFileName(version);
        return task;
    }

    // 视频下载

    public DownloadInfo createVideoTask(String url, String name) {
        return createTaskWithType(url, ".mp4", name, null);
    }

    // 其它自定义下载

    public DownloadInfo createTaskWithType(String url, String type, String name, String savePath) {
        // No version is passed, so the ready-APK branch of buildTask never applies to these tasks.
        return buildTask(url, type, name, null, savePath);
    }

    public DownloadInfo buildTask(String url, String extension, String name, String version, String filePath) {
        // A bare type such as "zip" becomes ".zip", and an unknown bare type becomes null.
        // Anything containing a dot is used as it is.
        if ((!TextUtils.isEmpty(extension)) && (!extension.contains("."))) {
            extension = extensionForType(extension);
        }
        DownloadInfo task = new DownloadInfo(url, extension, name, version, filePath);
        AppLog.logTest("getDownloadInfo size " + downloadTasks.size() + "==" + runningTasks.size() + "==" + waitingTasks.size());

        // A tracked task wins, checked in the order runningTasks, downloadTasks, waitingTasks,
        // cachedTasks; the fresh DownloadInfo built above is then discarded.
        if (!TextUtils.isEmpty(task.savePath)) {
            if (null != runningTasks.get(task.savePath)) {
                return runningTasks.get(task.savePath);
            }

            if (null != downloadTasks.get(task.savePath)) {
                return downloadTasks.get(task.savePath);
            }

            if (waitingTasks.get(task.savePath) != null) {
                return waitingTasks.get(task.savePath);
            }

            if (cachedTasks.get(task.savePath) != null) {
                return cachedTasks.get(task.savePath);
            }
        }

        // 检查保存的apk文件是否存在
        if (APK_SUFFIX.equals(extension) && !TextUtils.isEmpty(version)
                && DeviceState.isApkReady(version)) {

            // Reached only for an .apk task whose version DeviceState reports as ready, which
            // makes getProgressPercent return "200". downloadedSize comes from the finished file
            // if it exists, otherwise from the partial file.
            task.progress = STATUS_READY;
            File apkFile = new File(task.savePath + task.extension);
            // apkFile 存在直接获取这个文件的大小
            if (apkFile.exists()) {
                task.downloadedSize = apkFile.length();
            }
            // 不存在默认读到的是未下载完成的文件
            else {
                File readFile = new File(task.savePath);
                if (readFile.exists()) {
                    task.downloadedSize = readFile.length();
                } else {
                    // With neither file present, threadCount is taken from DeviceState for this
                    // version.
                    task.threadCount = DeviceState.getThreadCount(version);
                }
            }
        }
        // 其他资源
        else {
            // 文件存在，直接标记为完成
            if (new File(task.savePath + task.extension).exists()) {
                // A finished file at savePath plus extension means done. Otherwise the partial
                // file's length becomes downloadedSize, so the next run resumes from there; for
                // example, a 4,096-byte partial file gives "bytes=4096-".
                task.progress = STATUS_COMPLETED;
            }
            // 否则，默认读取未下载完成的文件
            else {
                File readFile = new File(task.savePath);
                if (readFile.exists()) {
                    task.downloadedSize = readFile.length();
                }
            }
        }

        return task;
    }


    // 映射urlType
    public static String extensionForType(String type) {
        // Returns null for an empty or unrecognised type, and callers pass that on as the task
        // extension.
        String extension = null;
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "mp4":
                    extension = MP4_SUFFIX;
                    break;
                case "jpg":
                    extension = JPG_SUFFIX;
                    break;
                case "gif":
                    extension = GIF_SUFFIX;
                    break;
                case "apk":
                    extension = APK_SUFFIX;
                    break;
                case "png":
                    extension = PNG_SUFFIX;
                    break;
                case "zip":
                    extension = ZIP_SUFFIX;
                    break;
                default:
                    //未知的type
                    break;
            }
        }
        return extension;
    }

    /**
     * Returns the body only for a 2xx response and null otherwise; the caller owns the returned
     * body and must close it.
     */
    private static ResponseBody requestBody(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        Response response = HTTP_CLIENT.newCall(request).execute();
        if (response.isSuccessful()) {
            return response.body();
        } else {
            return null;
        }
    }

    /**
     * Called synchronously on whichever thread changed the status. That is the caller's thread for
     * scheduling and pauseTaskWithCallback, and the download thread for progress, completion and
     * failure.
     */
    public interface DownloadObserver {
        void onChanged(DownloadInfo task);
    }

    //添加进度通知
    public void addObserver(DownloadObserver observer) {
        // A null observer throws. The lock makes the contains check and the add one step, so
        // concurrent calls cannot add the same observer twice.
        if (observer == null) {
            throw new NullPointerException("observer == null");
        } else {
            synchronized (this) {
                if (!this.observers.contains(observer)) {
                    this.observers.add(observer);
                }

            }
        }
    }

    public synchronized void removeObserver(DownloadObserver observer) {
        this.observers.remove(observer);
    }

    public synchronized void clearObservers() {
        this.observers.clear();
    }

    public void notifyObservers(DownloadInfo task) {
        // Runs without the lock, on the caller's thread. The iterator sees the list as it was when
        // iteration began, and an observer that throws stops delivery to the later ones.
        Iterator<DownloadObserver> iterator = this.observers.iterator();

        while (iterator.hasNext()) {
            DownloadObserver observer = iterator.next();
            observer.onChanged(task);
        }
    }

    //下载耗时用异步线程执行
    public class DownloadRunnable implements Runnable {

        /**
         * The same task object sits in the manager's maps and is read and written by caller,
         * download and main threads.
         */
        private DownloadInfo task;
        private DownloadCallback listener;
        /**
         * Set when the response arrives and true only on a mobile network; it gates both adding
         * and refunding traffic.
         */
        private boolean trafficCounted = false;

        public DownloadRunnable(DownloadInfo task, DownloadCallback listener) {
            this.task = task;
            this.listener = listener;
        }

        public void run() {
            // An empty url does nothing, which leaves the task in PENDING.
            if (!TextUtils.isEmpty(task.url)) {
                try {
                    // The Range start is read again on every run, so the same runnable resumes
                    // correctly after a pause; for example, downloadedSize 4096 sends
                    // "bytes=4096-".
                    Request request = (new Request.Builder())
                            .url(task.url)
                            .addHeader("RANGE", "bytes=" + task.downloadedSize + "-")  //RANGE:请求服务器部分文件
                            .header("User-Agent", App.getInstance().getPackageName() + "_" + App.getInstance().versionName + "_AND")
                            .build();

                    Response response = HTTP_CLIENT.newCall(request).execute();

                    try {
                        if (response.isSuccessful()) {
                            this.saveResponse(response);
                        } else {
                            AppLog.logTest("正常 请求失败 ");
                            this.onHttpError(response);
                        }
                    } finally {
                        // The response is closed on every path, including when saveResponse
                        // throws.
                        response.close();
                    }
                } catch (Exception e) {
                    // Network and file errors, including those thrown while saving, end here and
                    // mark the task FAILED.
                    this.onError(e);
                }
            }
        }


        private void onError(Exception e) {
            //异常状态
            AppLog.logTest("异常 请求失败 ");
            AppLog.logException(e);
            e.printStackTrace();
            AppLog.logTest(e.toString());
            // -999 marks a local exception, as opposed to onHttpError, which stores the HTTP
            // status code.
            task.errorCode = -999;
            updateTraffic();
            task.progress = STATUS_FAILED;
            notifyObservers(task);
            if (listener != null) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DownloadManager.this) {
                            if (task.progress == STATUS_FAILED) {
                                notifyListener();
                            }
                        }
                    }
                });
            }
        }

        /**
         * Refunds the bytes that addTraffic counted up front but that never arrived. For example,
         * totalSize 10,000 with downloadedSize 6,000 subtracts 4,000 from the stored monthly
         * total.
         */
        private void updateTraffic() {
            if (trafficCounted) {
                long leftSize = task.totalSize - task.downloadedSize;
                PrefsUtils.putString(
                        "THIS_MONTH_TRAFFIC",
                        "" + (Long.parseLong(PrefsUtils.getString("THIS_MONTH_TRAFFIC", "0")) - leftSize));
            }
        }

        private void onHttpError(Response response) {
            task.errorCode = response.code();
            updateTraffic();
            // Runs before FAILED is set. After a 416 the failed task has downloadedSize 0 and both
            // files removed, so scheduling it again starts from the first byte.
            handleRangeError(response);

            task.progress = STATUS_FAILED;
            notifyObservers(task);
            if (listener != null) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DownloadManager.this) {
                            if (task.progress == STATUS_FAILED) {
                                notifyListener();
                            }
                        }
                    }
                });
            }
        }

        private void saveResponse(Response response) throws IOException {
            ResponseBody body = response.body();
            // contentLength() is the length of this response: the remaining bytes when the server
            // honours the Range, or -1 when unknown.
            long fileSize = body.contentLength();

            // For example, 4,096 bytes already on disk plus a 5,904-byte response gives totalSize
            // 10,000.
            task.totalSize = task.downloadedSize + fileSize;
            // The network type is sampled once per response, before the whole expected length is
            // added to the monthly counter.
            trafficCounted = NetworkUtil.isMobile();
            addTraffic(fileSize);

            task.progress = STATUS_STARTING;
            task.totalSize = body.contentLength() + task.downloadedSize;
            notifyObservers(task);
            if (listener != null) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DownloadManager.this) {
                            if (task.progress == STATUS_STARTING)
                                notifyListener();
                        }
                    }
                });
            }

            InputStream is = body.byteStream();

            // Append mode keeps the existing partial bytes, so the new bytes follow them.
            FileOutputStream os = new FileOutputStream(this.task.savePath, true);
            byte[] buff = new byte[10240];
            task.progress = STATUS_RUNNING;
            try {
                while (true) {
                    int len;
                    // The status is checked after each read. When the task is paused or cancelled,
                    // the chunk just read is discarded; downloadedSize was not advanced, so a
                    // later Range request fetches it again.
                    if ((len = is.read(buff)) != -1 && this.task.progress != STATUS_PAUSED
                            && this.task.progress != STATUS_CANCELLED) {
                        os.write(buff, 0, len);
                        this.task.downloadedSize += len;
                        // Each chunk of up to 10,240 bytes posts a main-thread callback and
                        // notifies observers on this thread.
                        if (this.listener != null) {
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (DownloadManager.this) {
                                        if (task.progress == STATUS_RUNNING) {
                                            notifyListener();
                                        }

                                    }
                                }
                            });
                        }

                        notifyObservers(this.task);
                    } else {
                        //长度未知时读到流末尾即是整个文件
                        if (len == -1 && fileSize == -1) task.totalSize = task.downloadedSize;
                        checkCompletion();
                        return;
                    }
                }
            } finally {
                IoUtils.closeQuietly(os);
            }
        }

        /**
         * Decides the final state once the loop stops. PAUSED and CANCELLED are reported, and
         * CANCELLED also deletes both files. Otherwise the partial file must be exactly totalSize
         * bytes before it is renamed to savePath plus extension and marked COMPLETED.
         */
        private void checkCompletion() {
            if (task.progress == STATUS_PAUSED) {
                if (listener != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (DownloadManager.this) {
                                if (task.progress == STATUS_PAUSED) {
                                    notifyListener();
                                }

                            }
                        }
                    });
                }
                notifyObservers(task);
            } else if (task.progress == STATUS_CANCELLED) {
                if (listener != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (DownloadManager.this) {
                                if (task.progress == STATUS_CANCELLED) {
                                    notifyListener();
                                }

                            }
                        }
                    });
                }
                notifyObservers(task);

                FileCheck.deleteFile(task.savePath);
                FileCheck.deleteFile(task.savePath + task.extension);
            } else {
                File file = new File(task.savePath);
                // For example, 9,990 bytes on disk against totalSize 10,000 goes to onError with
                // an IOException, and the partial file is kept.
                if (file.length() == task.totalSize) {
                    file.renameTo(new File(this.task.savePath + this.task.extension));
                    // The status is set under the manager's lock, the same lock the main-thread
                    // callbacks hold while rechecking it.
                    synchronized (DownloadManager.this) {
                        task.progress = STATUS_COMPLETED;
                        if (listener != null) {
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (DownloadManager.this) {
                                        if (task.progress == STATUS_COMPLETED) {
                                            notifyListener();
                                        }

                                    }
                                }
                            });
                        }

                        notifyObservers(task);
                    }
                } else {
                    onError(new IOException("file size " + file.length() + " != " + task.totalSize));
                }
            }
        }

        private void addTraffic(long fileSize) {
            // The monthly total is kept as a decimal string in preferences. The whole expected
            // remaining length is added when the response starts.
            if (trafficCounted) {
                PrefsUtils.putString("THIS_MONTH_TRAFFIC",
                        "" + (Long.parseLong(PrefsUtils.getString("THIS_MONTH_TRAFFIC", "0")) + fileSize));
            }
        }

        private void notifyListener() {
            if (listener != null) {
                // Only reached from main-thread posts that have just rechecked the status.
                listener.onComplete(task);
            }
        }

        // 416错误处理
        private void handleRangeError(Response response) {
            // 416 means the Range start lies past the end of the server's file, so the download
            // cannot continue from the current offset. Both local files are removed and
            // downloadedSize is reset.
            if (response.code() == 416) {
                File apkFile = new File(task.savePath + task.extension);
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                File readFile = new File(task.savePath);
                if (readFile.exists()) {
                    readFile.delete();
                }
                task.downloadedSize = 0L;
            }
        }
    }

}
