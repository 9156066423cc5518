/*
 * Keeps the logo ad set on local storage in step with the server list held in commonList. applyAds
 * picks the path: with no logo folder it stores the list with local image paths and fetches one
 * zip holding all logos, which is unzipped in place. With an existing folder it compares the
 * server list against the cached JSON and queues only logos that are new, changed or missing. The
 * queue in selfAdList is downloaded one item at a time, each completion removing the head and
 * starting the next. findFirstValidImage later reads the cached JSON back and returns the logos
 * that may be shown.
 */
package com.jalnoren.plugin.googlead.loader;

import android.text.TextUtils;

import com.jalnoren.app.AppPaths;
import com.jalnoren.core.SelfAdManager;
import com.jalnoren.bridge2.LogBridge;
import com.jalnoren.listeners.UnzipListener;
import com.jalnoren.plugin.googlead.bean.ADDetailBean;
import com.jalnoren.util.AdSwitch;
import com.jalnoren.util.DeviceState;
import com.jalnoren.util.FileCheck;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.StringUtils2;
import com.jalnoren.util.UrlConfig;
import com.jalnoren.util.ZipUtils;
import com.jalnoren.download.DownloadInfo;
import com.jalnoren.download.DownloadManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Logo 自有广告管理类
 */
public class LogoAdLoader extends SelfAdLoader {

    /**
     * Absolute folder for logo files: storage root, a slash, then baseDir, for example
     * root/wallad/. Downloads, the unzip target and every bean's local image path are all built
     * from it, so it is derived after baseDir is set.
     */
    private String logoDir;


    public LogoAdLoader() {
        TAG = "9Logo";
        baseDir = "wallad/";
        logoDir = AppPaths.Storage.rootPath + "/" + baseDir;
        super.init(19);
    }

    @Override
    protected void applyAds() {
        // A null or empty server list removes the cached JSON, so findFirstValidImage returns an
        // empty string from then on.
        if (commonList != null && commonList.size() > 0) {
            // With the folder present, earlier images can be reused and only differences are
            // fetched. Without it, saveLogoPaths stores the list with its paths first, and then
            // the full zip is fetched on a background thread.
            if (hasLogoDir()) {
                AppLog.logErrorWithTag(TAG, "有logo文件夹");
                checkLocalJson();
            } else {
                saveLogoPaths();
                AppLog.logErrorWithTag(TAG, "无logo文件夹");
                downloadLogoZip();
            }
        } else {
            PrefsUtils.remove(selfAdCacheKey);
        }
    }

    @Override
    protected void startDownload(ADDetailBean bean) {
    }


    /**
     * Logo文件夹是否存在
     */
    private boolean hasLogoDir() {
        return FileCheck.dirExists(baseDir);
    }

    /**
     * 对比网络请求过来的数据和本地保存的数据
     */
    private void checkLocalJson() {
        String jsonData = PrefsUtils.getString(selfAdCacheKey, "");
        Gson gson = new Gson();
        Type type = new TypeToken<List<ADDetailBean>>() {
        }.getType();
        // Parsed before the emptiness test below. An empty cache string, a null parse result or an
        // empty list all wipe logoDir and fall back to the full zip download, as on a first run.
        List<ADDetailBean> dataList = gson.fromJson(jsonData, type);

        // 数据为空，清理本地文件夹
        if (TextUtils.isEmpty(jsonData) || dataList == null || dataList.size() == 0) {
            // 清理本地资源文件夹
            FileCheck.deleteDirectory(logoDir);
            downloadLogoZip();
        } else {
            // Rebuilt on every comparison; it becomes the download queue, whose head is always the
            // item in flight.
            selfAdList = new ArrayList<>();
            for (ADDetailBean bean : commonList) {
                // Counts cached entries that do not count as a match for this server bean. The
                // bean is queued only when every cached entry is counted, meaning no entry has the
                // same ident, the same updateTime and an existing image file.
                int i = 0;
                for (ADDetailBean localBean : dataList) {
                    if (!localBean.getIdent().equals(bean.getIdent())) {
                        i++;
                        continue;
                    }
                    // Same ident but a different updateTime: the stale local image is deleted and
                    // the entry counts as no match, so the new image is downloaded.
                    if (!localBean.getUpdateTime().equals(bean.getUpdateTime())) {
                        i++;
                        if (FileCheck.fileExists(localBean.getLocalImagePath())) {
                            FileCheck.deleteFile(localBean.getLocalImagePath());
                        }
                        continue;
                    }
                    // Same ident and updateTime but the file is gone also counts as no match. Only
                    // a full match with the file on disk leaves i short of the list size.
                    if (!FileCheck.fileExists(localBean.getLocalImagePath())) {
                        i++;
                    }
                }
                // Example: three cached entries and a server bean matching one of them with its
                // image present gives i = 2, so it is skipped. If that image were missing, i = 3
                // and the bean is queued.
                if (i == dataList.size()) {
                    selfAdList.add(bean);
                }
            }
            gson = new Gson();
            // This JSON is used only for the log line below.
            String json = gson.toJson(selfAdList);
            // Rewrites the cache with the server list and local paths, so the next comparison runs
            // against this list. It runs before any queued download starts.
            saveLogoPaths();
            AppLog.logErrorWithTag(TAG, "updateLogo str" + " = " + json);
            // An empty queue starts nothing.
            downloadFirstLogo();
        }
    }


    /**
     * 下载待更新列表中的第一个Logo
     */
    private void downloadFirstLogo() {
        if (selfAdList != null && selfAdList.size() > 0 && selfAdList.get(0) != null) {
            prepareDownload(selfAdList.get(0));
        }
    }

    /**
     * 准备下载更新数据
     */
    private void prepareDownload(final ADDetailBean bean) {
        // URL is the resource base plus the bean's image. The local file name is the logo name
        // with its PNG suffix removed by StringUtils2, stored in logoDir.
        final String url = UrlConfig.getResourceUrl() + bean.getImage();
        AppLog.logErrorWithTag(TAG, "downloadLogo url = " + url);
        final String fileName = StringUtils2.removePngSuffix(bean.getLogoName());
        AppLog.logErrorWithTag(TAG, "fileName = " + fileName);

        // Each item gets its own thread; the chain moves on only from the callback, so downloads
        // run one after another.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 发送下载请求
                DownloadManager.getInstance().startDownload(
                        DownloadManager.getInstance().createTaskWithType(
                                url,
                                null,
                                fileName,
                                logoDir),
                        new DownloadManager.DownloadCallback() {
                            @Override
                            public void onComplete(DownloadInfo downloadInfo) {
                                // 下载成功
                                if (downloadInfo.progress == 5) {
                                    AppLog.logErrorWithTag(TAG, "下载logo成功" + " = " + bean.getLogoName());
                                    // 继续下载下一个
                                    downloadNextLogo();
                                } else if (downloadInfo.progress == 4) {
                                    // 下载失败
                                    AppLog.logErrorWithTag(TAG, "下载logo失败 url = " + bean.getImage());
                                    // 继续下载下一个
                                    downloadNextLogo();
                                }
                            }
                        }
                );
            }
        }).start();
    }


    /**
     * 移除已处理的Logo并下载下一个
     */
    private void downloadNextLogo() {
        // The head is the item that just finished. Removing it before starting the new head means
        // each queued logo is requested once, in list order.
        if (hasItems(selfAdList)) {
            selfAdList.remove(0);
            if (selfAdList.size() > 0) {
                prepareDownload(selfAdList.get(0));
            }
        }
    }

    /**
     * 下载并解压Logo压缩包
     */
    private void downloadLogoZip() {
        // Only the first server bean's zip is used, so commonList must be non-empty. applyAds, the
        // only route to both callers, checks that.
        final String zipUrl = commonList.get(0).getLogoZip();
        if (!TextUtils.isEmpty(zipUrl)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String url = UrlConfig.getResourceUrl() + zipUrl;
                    final String unzipDir = AppPaths.Storage.rootPath + "/" + baseDir;
                    // unzipDir is the same as logoDir. unzipLogo later reads the archive at
                    // unzipDir + logozip + .zip, so any leftover archive at that path is removed
                    // before the new download.
                    String zipPath = unzipDir + "logozip.zip";
                    // 删除旧的压缩包
                    if (FileCheck.fileExists(zipPath)) {
                        AppLog.logErrorWithTag(TAG, "zippath = " + zipPath);
                        FileCheck.deleteFile(zipPath);
                    }
                    // 发送下载请求
                    DownloadManager.getInstance().startDownload(
                            DownloadManager.getInstance().createTaskWithType(
                                    url,
                                    null,
                                    "logozip",
                                    unzipDir),
                            new DownloadManager.DownloadCallback() {
                                @Override
                                public void onComplete(DownloadInfo downloadInfo) {
                                    // 下载成功
                                    if (downloadInfo.progress == 5) {
                                        AppLog.logErrorWithTag(TAG, "logo库下载成功");
                                        // 执行解压操作
                                        unzipLogo(unzipDir, "logozip", new UnzipListener() {
                                            @Override
                                            public void success() {
                                                AppLog.logErrorWithTag(TAG, "解压成功");
                                            }

                                            @Override
                                            public void fail() {
                                                AppLog.logErrorWithTag(TAG, "解压失败");
                                            }
                                        });
                                    } else if (downloadInfo.progress == 4) {
                                        // 下载失败
                                        AppLog.logErrorWithTag(TAG, "下载失败");
                                    }
                                }
                            }
                    );
                }
            }).start();
        }
    }

    /**
     * 设置Logo的本地路径并保存数据
     */
    private void saveLogoPaths() {
        // Every server bean gets logoDir + logoName as its local image path. The separate path
        // variable is only logged.
        for (ADDetailBean bean : commonList) {

            // 计算最终的本地路径
            String path = logoDir + bean.getLogoName();
            AppLog.logErrorWithTag(TAG, "saveLogoData" + " path = " + path);

            // 本地的真实地址
            bean.setLocalImagePath(logoDir + bean.getLogoName());
        }
        // Persisted through the override below, under the same key findFirstValidImage reads.
        saveAdList(commonList, selfAdCacheKey);
    }


    @Override
    public void saveAdList(List<ADDetailBean> list, String key) {
        // An empty list returns without touching the cache, so this never clears it; clearing is
        // done in applyAds.
        if (list.size() == 0) {
            return;
        }
        String newJson = toJsonString(list);
        // Writes only when isDifferent reports that the stored value under key differs from
        // newJson.
        if (isDifferent(key, newJson)) {
            AppLog.logErrorWithTag(TAG, "本地保存数据：" + newJson);
            PrefsUtils.putString(key, newJson);
        }
    }

    /**
     * 解压
     *
     * @param path    被解压的文件夹路径
     * @param picZip  被解压的Zip包名
     * @param unzipListener 解压回调
     */
    private void unzipLogo(final String path, final String picZip, UnzipListener unzipListener) {
        AppLog.logErrorWithTag(TAG, "upZip" + " 解压 path = " + path);
        try {
            // 解压
            ZipUtils.unzip(path + picZip + ".zip", path);
            // 删除压缩包
            if (FileCheck.deleteFile(path + picZip + ".zip")) {
                AppLog.logError("zip 删除");
            }
            unzipListener.success();
        } catch (Exception e) {
            unzipListener.fail();
            e.printStackTrace();
        }
    }

    /**
     * 获取可展示的Logo广告
     */
    @Override
    public String findFirstValidImage() {
        // With the switch off it returns before reading the cache.
        if (!AdSwitch.isLogoEnabled()) {
            // 无开关
            return "";
        }
        // 获取数据
        String jsonData = PrefsUtils.getString(selfAdCacheKey, "");
        if (TextUtils.isEmpty(jsonData)) {
            // 无数据
            return "";
        }

        // 构建数据列表
        List<ADDetailBean> beanList = parseAdJson(jsonData);

        //可以显示的广告列表
        List<ADDetailBean> dataList = new ArrayList<>();

        // Reset on every call, so the app key check removes duplicates only within this result.
        // Example: valid beans A and B with key x and C with key y give [A, C].
        appKeyList = new ArrayList<>();
        if (beanList != null && beanList.size() > 0) {
            for (ADDetailBean bean : beanList) {
                // Evaluated for every bean, before the other tests in the condition.
                boolean isInBlack = isInBlackList(bean);
                if (isInTimeRange(bean) // 在可展示时间内
                        && !isAppKeyInList(bean.getAppKey()) // 不处于展示列表中
                        && !DeviceState.isAppInstalled(bean.getAppKey()) // 未安装
                        && hasLocalPng(bean) // 图片存在
                        && !isInBlack) {
                    LogBridge.logMessage(TAG + "dataList.add(bean) ＝ " + bean.getLocalImagePath());
                    dataList.add(bean);
                    appKeyList.add(bean.getAppKey());
                }
            }
        }

        // 处理后的数据为空
        if (dataList.size() <= 0) {
            // 无数据
            return "";
        }

        // A Gson JSON array of the qualifying beans, in cached order.
        String data = new Gson().toJson(dataList);
        LogBridge.logMessage(TAG + "获取数据 ＝ " + data);
        return data;
    }

    /**
     * 是否存在于展示列表中
     */
    private boolean isAppKeyInList(String appKey) {
        boolean result = false;
        // Linear scan; false when the list is null or empty.
        if (appKeyList != null && appKeyList.size() > 0) {
            for (String key : appKeyList) {
                if (key.equals(appKey)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    @Override
    protected String getValidImage(ADDetailBean bean) {
        return null;
    }

    public String buildPaths() {
        // With the switch off nothing is built. Otherwise defaultDataList is replaced with the
        // manager's wall list before getDefaultAds reads it.
        if (!AdSwitch.isLogoEnabled()) {
            return "";
        } else {
            defaultDataList = SelfAdManager.getInstance().getWallAdList();
            return getDefaultAds();
        }
    }
}
