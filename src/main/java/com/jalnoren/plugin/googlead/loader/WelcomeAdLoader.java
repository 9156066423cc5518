/*
 * Manages the bottom-left cross-promotion self ads. initAdList compares the server list with the
 * cached JSON and rewrites the cache with each ad's local image path. It then downloads the images
 * of new, changed or missing ads one after another through a queue in selfAdList. findValidImage
 * reads the cache back and returns a JSON array of ads that are in their time range, not
 * installed, not blacklisted, have a local image and carry an app key not already used in that
 * result. limitAds caps a list by shown and preload counters, and deleteLocalData removes an ad's
 * image and its preference entries.
 */
package com.jalnoren.plugin.googlead.loader;

import android.text.TextUtils;

import com.jalnoren.app.AppPaths;
import com.jalnoren.core.SelfAdManager;
import com.jalnoren.plugin.googlead.bean.ADDetailBean;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.util.AdSwitch;
import com.jalnoren.util.DeviceState;
import com.jalnoren.util.FileCheck;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.StringUtils2;
import com.jalnoren.util.UrlConfig;
import com.jalnoren.download.DownloadInfo;
import com.jalnoren.download.DownloadManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 左下角互推自有广告管理类
 */
public class WelcomeAdLoader extends SelfAdLoader {

    public WelcomeAdLoader() {
        TAG = "左下角互推";
        baseDir = "welcomere/";
        super.init(4);
    }

    @Override
    protected void startDownload(ADDetailBean bean) {
    }

    @Override
    public String getValidImage(ADDetailBean bean) {
        return null;
    }

    @Override
    public String findValidImage() {
        // With the switch off it returns an empty string before reading the cache.
        return AdSwitch.isWelcomeEnabled() ? getValidAdsJson(selfAdCacheKey) : "";
    }


    @Override
    protected List<ADDetailBean> limitAds(List<ADDetailBean> dataList) {
        List<ADDetailBean> results = new ArrayList<>();
        // appKeyList is reset per call, but shownCount and loadedCount are not reset here, so
        // their caps carry over between calls.
        appKeyList = new ArrayList<>();
        if (dataList == null || dataList.size() == 0) {
            return results;
        }
        for (ADDetailBean bean : dataList) {
            // Example with counters at 0, maxShowCount 2 and loadRound 1: of four eligible beans
            // with distinct keys, the first two count as shown, the third counts as loaded if
            // isStarted holds, and the fourth is dropped.
            if (shownCount < maxShowCount
                    && isInTimeRange(bean)//在可展示时间内
                    && !DeviceState.isAppInstalled(bean.getAppKey())//是否安装
                    && !isAppKeyInList(bean.getAppKey())) {//可展示次数未满
                shownCount++;
                results.add(bean);
                //添加到展示列表中
                appKeyList.add(bean.getAppKey());
            } else if (loadedCount < loadRound
                    && isStarted(bean)
                    && !DeviceState.isAppInstalled(bean.getAppKey())
                    && !isAppKeyInList(bean.getAppKey())) {//可预加载次数未满
                // The preload branch needs isStarted instead of isInTimeRange and is tried only
                // when the shown branch rejects the bean.
                loadedCount++;
                results.add(bean);
                //添加到展示列表中
                appKeyList.add(bean.getAppKey());
            }
        }
        return results;
    }

    @Override
    protected void initAdList(List<ADDetailBean> commonList) {
        selfAdList = new ArrayList<>();
        // Filtering must read the old cache before updateLocalData overwrites it. Swapped, the
        // list would be compared with itself, and changed images would no longer be found or
        // deleted.
        filterChangedBeans(selfAdCacheKey, commonList, selfAdList);
        // The queued beans are the same objects as in commonList, so the local paths set here
        // apply to them too.
        updateLocalData(selfAdCacheKey, commonList);
        if (selfAdList.size() != 0) {
            // Only the head is started; downloadNext chains the rest.
            fetchImage(selfAdList.get(0));
        } else {
            AppLog.logErrorWithTag(TAG, "数据资源相同，不用下载");
        }
    }


    @Override
    protected void deleteLocalData(ADDetailBean bean) {
        AppLog.logErrorWithTag(TAG, "删除本地数据,File:" + bean.getIdent() + "->" + bean.getAppName());
        // An empty path skips the file delete, but the preference entries are still removed.
        if (!TextUtils.isEmpty(bean.getLocalImagePath())) {
            FileCheck.deleteFile(bean.getLocalImagePath());
        }
        // Keys are position_adType_ident and, when an app key exists, position_appKey.
        PrefsUtils.remove(position + "_" + bean.getAdType() + "_" + bean.getIdent());
        if (!TextUtils.isEmpty(bean.getAppKey())) {
            PrefsUtils.remove(position + "_" + bean.getAppKey());
        }
    }

    /**
     * 下载图片
     */
    private void fetchImage(final ADDetailBean bean) {
        // URL is the resource base plus the bean's image. The target folder is the per-ident
        // directory from getImageDir.
        final String url = UrlConfig.getResourceUrl() + bean.getImage();
        AppLog.logErrorWithTag(TAG, "dlImage" + " url = " + url);
        final String dirPath = getImageDir(bean);
        AppLog.logErrorWithTag(TAG, "dlPath" + " = " + dirPath);
        // The folder is created before the download starts. A null file name is passed to
        // createTaskWithType as given.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileCheck.createDir(dirPath + "/");
                    UmengAnalytics.getInstance().onEvent("71273BC52ED8A521D15A9D8697D7102C");
                    DownloadManager.getInstance().startDownload(
                            DownloadManager.getInstance().createTaskWithType(
                                    url,
                                    null,
                                    null,
                                    dirPath
                            ),
                            new DownloadManager.DownloadCallback() {
                                @Override
                                public void onComplete(DownloadInfo downloadInfo) {
                                    // 下载成功
                                    if (downloadInfo.progress == 5) {
                                        AppLog.logErrorWithTag(TAG, "下载logo成功" + " = " + bean.getImage());
                                        UmengAnalytics.getInstance().onEvent("B8978887FC993D44CD3FB78CE2F901EF");
                                        downloadNext();
                                    } else if (downloadInfo.progress == 4) {
                                        // 下载失败
                                        AppLog.logErrorWithTag(TAG, "下载logo失败 url = " + UrlConfig.getResourceUrl() + bean.getImage());
                                        // 继续下载下一个
                                        downloadNext();
                                    }
                                }
                            }
                    );
                } catch (Exception e) {
                    // An exception here is only printed, and the queue is not advanced in that
                    // case.
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 移除已处理的广告并下载下一个
     */
    private void downloadNext() {
        // Removes the finished head and starts the new head, so items are requested once, in list
        // order.
        if (hasItems(selfAdList)) {
            selfAdList.remove(0);
            if (selfAdList.size() > 0) {
                fetchImage(selfAdList.get(0));
            }
        }
    }


    /**
     * 筛选出需要重新下载图片的广告
     *
     * @param key        本地缓存数据的key
     * @param commonList 服务器返回的广告列表
     * @param list       需要下载的广告列表
     */
    private void filterChangedBeans(String key, List<ADDetailBean> commonList, List<ADDetailBean> list) {
        // Cached beans come from the key's stored JSON. With no cache every server bean is queued.
        List<ADDetailBean> cachedList = parseAdList(key);
        if (cachedList == null || cachedList.size() == 0) {
            for (ADDetailBean bean : commonList) {
                list.add(bean);
            }
        } else {
            for (ADDetailBean bean : commonList) {
                // Counts cached entries that do not match this bean: different ident, same ident
                // with a different updateTime (the stale image is deleted), or same ident and time
                // with the file missing.
                int i = 0;
                for (ADDetailBean bean1 : cachedList) {
                    if (!bean1.getIdent().equals(bean.getIdent())) {
                        i++;
                        AppLog.logErrorWithTag(TAG, "ident");
                        continue;
                    }
                    if (!bean1.getUpdateTime().equals(bean.getUpdateTime())) {
                        i++;
                        if (FileCheck.fileExists(bean1.getLocalImagePath())) {
                            FileCheck.deleteFile(bean1.getLocalImagePath());
                        }
                        AppLog.logErrorWithTag(TAG, "updatetime");
                        continue;
                    }
                    if (!FileCheck.fileExists(bean1.getLocalImagePath())) {
                        i++;
                        AppLog.logErrorWithTag(TAG, "checkFile = " + bean1.getLocalImagePath());
                    }
                }
                // Queued only when every cached entry was counted. Example: with two cached
                // entries and a full match present, i = 1, so the bean is skipped.
                if (i == cachedList.size()) {
                    list.add(bean);
                } else {
                    AppLog.logErrorWithTag(TAG, "bean1 = bean");
                }
            }
        }
    }

    /**
     * Builds the JSON array that findValidImage returns from the cached list, keeping cached
     * order; an empty string means no cache or no ad passed.
     */
    private String getValidAdsJson(String key) {
        // resultAppKeys is reset here, so isAppKeyInResult removes duplicate appKeys only within
        // this result.
        resultAppKeys = new ArrayList<>();
        //获取数据
        String jsonData = PrefsUtils.getString(key, "");
        //可以显示的广告列表
        List<ADDetailBean> dataList = new ArrayList<>();
        if (TextUtils.isEmpty(jsonData)) {
            // 无数据
            return "";
        }
        //构建数据列表
        List<ADDetailBean> beanList = parseAdJson(jsonData);
        // The first bean carrying a given app key wins; later ones with that key are skipped.
        for (ADDetailBean bean : beanList) {
            boolean isInBlack = isInBlackList(bean);
            // Uses resultAppKeys, kept apart from appKeyList, so this selection and limitAds do
            // not affect each other.
            if (!isAppKeyInResult(bean.getAppKey()) // 不处于展示列表中
                    && isInTimeRange(bean) // 在可展示时间内
                    && !DeviceState.isAppInstalled(bean.getAppKey()) // 未安装
                    && hasLocalPng(bean) // 图片存在
                    && !isInBlack) {
                dataList.add(bean);
                //添加到展示列表中
                resultAppKeys.add(bean.getAppKey());
            }
        }
        // 处理后的数据为空
        if (dataList.size() <= 0) {
            // 无数据
            return "";
        }
        String data = toJsonString(dataList);
        AppLog.logErrorWithTag(TAG, "获取详细广告数据：" + data);
        return data;
    }

    /**
     * 更新数据源，不包括图片数据更新
     *
     * @param key        本地缓存数据的key
     * @param commonList 服务器返回的广告列表
     */
    private void updateLocalData(String key, List<ADDetailBean> commonList) {
        //列表为空时清除本地数据
        if (hasItems(commonList)) {
            //更新本地图片路径
            for (ADDetailBean bean : commonList) {
                // For example root/v922bbzmt/welcomere/<ident>/ followed by the file name
                // StringUtils2.getFileName takes from the bean's image. filterChangedBeans checks
                // this stored path on the next run.
                bean.setLocalImagePath(getLocalImagePath(bean));
                AppLog.logErrorWithTag(TAG, "updateData " + bean.getLocalImagePath());
            }
            String old = PrefsUtils.getString(key, "");
            Gson gson = new Gson();
            String newJson = gson.toJson(commonList);
            // The cache is rewritten only when the serialized JSON differs from the stored string;
            // an empty list removes the key instead.
            if (!old.equals(newJson)) {
                PrefsUtils.putString(key, newJson);
                AppLog.logErrorWithTag(TAG, "更新数据 ");
            } else {
                AppLog.logErrorWithTag(TAG, "数据相同 ");
            }
        } else {
            PrefsUtils.remove(key);
        }
    }

    private String getLocalImagePath(ADDetailBean bean) {
        return getImageDir(bean) + "/" + StringUtils2.getFileName(bean.getImage());
    }

    private String getImageDir(ADDetailBean bean) {
        // The same folder fetchImage downloads into, so the local path and the download target
        // agree on the directory.
        return AppPaths.Storage.rootPath + "/v922bbzmt/" + baseDir + bean.getIdent();
    }

    /**
     * 是否已在展示列表中
     */
    private boolean isAppKeyInList(String key) {
        boolean result = false;
        // Linear scan of the shown list; false when it is null or empty.
        if (appKeyList != null && appKeyList.size() > 0) {
            for (String appKey : appKeyList) {
                if (appKey.equals(key)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    private boolean isAppKeyInResult(String key) {
        boolean result = false;
        // Linear scan of the keys already in the current result; false when none are held.
        if (resultAppKeys != null && resultAppKeys.size() > 0) {
            for (String appKey : resultAppKeys) {
                if (appKey.equals(key)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


    public String buildPaths() {
        // With the switch off nothing is built. Otherwise defaultDataList is replaced with the
        // manager's welcome list before getDefaultAds reads it.
        if (!AdSwitch.isWelcomeEnabled()) {
            return "";
        } else {
            defaultDataList = SelfAdManager.getInstance().getWelcomeList();
            return getDefaultAds();
        }
    }
}
