/*
 * Builds, for one numbered position, a queue of self-promotion ads and keeps their local files in
 * step with the server. requestAdList fetches a descriptor; a JSON zip is downloaded and unzipped
 * only when the server update time or the local folder timestamp differs from the
 * "<seconds>|<updatetime>" record in preferences. The parsed list is filtered by image, blacklist,
 * install state, time window and per-position caps, then walked by showNextAd, which reuses
 * matching cached folders or hands the ad to the subclass's startDownload until onAdDisplayed or
 * onAdFailed moves it on. Counts from handleShowCount fill a blacklist that is cleared once no
 * eligible ad is left, which starts a new rotation. init must run before load, and load reads
 * baseDir and TAG, which nothing here assigns.
 */
package com.jalnoren.plugin.googlead.loader;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.app.AppPaths;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.core.TokenManager;
import com.jalnoren.bridge2.LogBridge;
import com.jalnoren.plugin.googlead.api.GoogleAdServiceFactory;
import com.jalnoren.plugin.googlead.bean.ADDetailBean;
import com.jalnoren.plugin.googlead.bean.ADJsonBean;
import com.jalnoren.plugin.googlead.bean.BlackAppBean;
import com.jalnoren.plugin.googlead.bean.JsonInfoBean;
import com.jalnoren.plugin.googlead.bean.RequestJsonBean;
import com.jalnoren.plugin.googlead.manager.GoogleAdManager;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.AssetHelper;
import com.jalnoren.util.DeviceState;
import com.jalnoren.util.FileCheck;
import com.jalnoren.util.IoUtils;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.SafeParser;
import com.jalnoren.util.StringUtils2;
import com.jalnoren.util.TimeUtils;
import com.jalnoren.util.UrlConfig;
import com.jalnoren.util.ZipUtils;
import com.jalnoren.download.DownloadInfo;
import com.jalnoren.download.DownloadManager;
import com.jalnoren.download.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Subclasses supply the download step for each ad (startDownload) and the rule for picking a
 * usable image (getValidImage); everything else, including preference keys and the walk over the
 * queue, lives here.
 */
public abstract class SelfAdLoader {


    /**
     * Path segment placed both in the JSON data path built by buildPaths and in each ad's resource
     * folder built by prepareDownload.
     */
    protected String baseDir;
    /**
     * Fallback ads for getDefaultAds; when this is null or empty, getDefaultAds returns an empty
     * string.
     */
    protected List<DefaultDataBean> defaultDataList;
    /**
     * Path relative to the storage root, filled by buildPaths; FileCheck.exists and jsonInfo use
     * it, so load must run before anything that reads it.
     */
    private String relativePath;
    /**
     * Absolute form of relativePath; checkUpdateTime and checkFolderModified delete this whole
     * directory when they find it stale.
     */
    private String folderPath;

    /**
     * Queue for the current walk; showIndex points into it, and prepareDownload may swap an entry
     * for its cached copy in place.
     */
    protected List<ADDetailBean> selfAdList;
    
    /**
     * Ads saved by the previous run; entries matched during the walk are taken out, and whatever
     * is left at the end has its files deleted by saveAdList.
     */
    protected List<ADDetailBean> cachedAdList;
    
    /**
     * Called by prepareDownload when no reusable local copy exists; the walk only moves on again
     * when the implementation calls onAdDisplayed or onAdFailed for this ad.
     */
    protected abstract void startDownload(ADDetailBean bean);

    /**
     * Passed to unzipJson: onUnzipSuccess runs after the archive is extracted and deleted, and
     * onUnzipFail runs when any exception reaches the catch.
     */
    public abstract class UnzipCallback {
        public abstract void onUnzipSuccess();

        public abstract void onUnzipFail();
    }

    /**
     * Passed to downloadImageFile: onPrepare runs before the download is queued, and one of the
     * other two runs depending on the progress value reported at completion.
     */
    protected abstract class ImageCallback {
        public abstract void onPrepare(ADDetailBean bean);

        public abstract void onDownloadSuccess(ADDetailBean bean, DownloadInfo info);

        public abstract void onDownloadFail(ADDetailBean bean, DownloadInfo info);
    }

    /**
     * Slot number that is part of every preference key built here; position 4 also gets the larger
     * show cap in initCounts.
     */
    protected int position;
    /**
     * Preference key holding the JSON of the last saved queue, which is read on the next run as
     * cachedAdList.
     */
    protected String selfAdCacheKey;
    protected String TAG;
    protected Gson gson = new Gson();
    protected String jsonCacheKey;
    /**
     * Base name of the unpacked JSON file, and also the preference key under which
     * saveJsonModifyTime stores "<folder seconds>|<updatetime>".
     */
    private String jsonZipName;
    /**
     * Preference key holding a JSON array of BlackAppBean; the same key with "_create" appended
     * holds the creation time of the blacklist in seconds.
     */
    protected String blackListKey;
    /**
     * Preference key holding a JSON array of ident strings for default ads that reached their show
     * limit.
     */
    protected String defaultListKey;
    /**
     * Number of in-range ads taken by the first branch of limitAds; parseLocalJson resets it to 0
     * before each parse.
     */
    protected int shownCount;
    /**
     * Next front slot used by addAd for in-range ads; initAdList resets it to 0.
     */
    private int insertIndex;
    /**
     * Index of the ad being handled in selfAdList; it only moves forward when an ad is kept,
     * because a removal shifts the next ad into the same index.
     */
    protected int showIndex;

    /**
     * Number of ads taken by the second branch of limitAds, which needs only a passed start time;
     * it is capped by loadRound.
     */
    protected int loadedCount;
    /**
     * Parsed ads, which handleJsonData filters in place before applyAds uses them.
     */
    protected List<ADDetailBean> commonList;
    /**
     * First descriptor from the server, with its file URL made absolute and the data paths
     * attached.
     */
    protected JsonInfoBean jsonInfo;

    /**
     * initCounts always sets this to 1, so limitAds takes at most one ad through its second
     * branch.
     */
    protected int loadRound;
    /**
     * Cap on ads taken through the first branch of limitAds: 5 for position 4 and 2 for any other
     * position.
     */
    protected int maxShowCount;
    protected List<String> appKeyList;
    /**
     * Taken when parsing begins and used only in the duration logged by showNextAd.
     */
    private long startTime;
    /**
     * Set when parsing begins, even for an empty file, so that an unzip finishing later does not
     * parse a second time in this instance.
     */
    boolean jsonLoaded;

    private long endTime;

    protected List<String> resultAppKeys;

    public SelfAdLoader() {
    }

    /**
     * Every preference key is derived from the position; for position 4 this gives "G_selfad_4",
     * "g_bl_4" and "g_bl_def_4", and initCounts sets a cap of 5.
     */
    public void init(int position) {
        this.position = position;
        this.selfAdCacheKey = "G_selfad_" + this.position;
        // The zip name comes from the manager singleton and also names the JSON file and its
        // modify record, so it must be known before load.
        this.jsonZipName = GoogleAdManager.getInstance().getJsonZipName(this.position);
        this.jsonCacheKey = "g_json_g" + this.jsonZipName;
        this.blackListKey = "g_bl_" + position;
        this.defaultListKey = "g_bl_def_" + position;
        AppLog.logErrorWithTag(this.TAG, "mJsonZipName =" + this.jsonZipName);

        this.initCounts(position);

        AppLog.logErrorWithTag(this.TAG, "初始化数据");
    }

    /**
     * With loadRound at 1, isAllShown aims at 5 + 1 = 6 ads for position 4 and at 2 + 1 = 3 ads
     * for any other position.
     */
    private void initCounts(int position) {
        this.loadRound = 1;
        if (4 == position) {
            this.maxShowCount = 5;
        } else {
            this.maxShowCount = 2;
        }
    }

    /**
     * Paths are built first because the request callbacks, checkLocalJson and handleJsonInfo all
     * read relativePath and folderPath.
     */
    public void load() {
        this.buildPaths();
        this.requestAdList();
    }

    private void buildPaths() {
        // baseDir and the manager's jsonDirName are joined with no separator between them, so any
        // slash between them has to come from baseDir.
        this.relativePath = "/v922bbdata/" + this.baseDir + GoogleAdManager.getInstance().jsonDirName + "/";
        this.folderPath = AppPaths.Storage.rootPath + this.relativePath;
        AppLog.logErrorWithTag(this.TAG, "relativePath = " + this.relativePath);
        AppLog.logErrorWithTag(this.TAG, "folderPath = " + this.folderPath);
    }

    /**
     * Parses <folderPath><jsonZipName>.json and sends it through handleJsonData; an empty or
     * unreadable file leaves the counters and lists as they were.
     */
    private void parseLocalJson() {
        jsonLoaded = true;
        String json = this.readJsonFile();
        AppLog.logErrorWithTag(this.TAG, "json数据: " + json);
        if (!TextUtils.isEmpty(json)) {
            startTime = System.currentTimeMillis();
            ADJsonBean bean = new Gson().fromJson(json, ADJsonBean.class);

            // The counters are reset before filtering so that limitAds applies the full caps again
            // on every parse.
            this.loadedCount = 0;
            this.shownCount = 0;
            if (bean != null) {
                this.handleJsonData(bean);
            }
        }
    }

    /**
     * Reads the JSON file as UTF-8 and joins its lines with no separator; a missing file or any
     * read error is only printed and gives an empty string.
     */
    protected String readJsonFile() {
        String fileData = "";
        String path = this.folderPath + this.jsonZipName + ".json";
        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = new FileInputStream(path);
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String str;
            fileData = "";
            while ((str = bufferedReader.readLine()) != null) {
                fileData = fileData + str;
            }
            AppLog.logErrorWithTag(TAG, "fileData = " + fileData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The readers are closed in reverse order of opening; closeQuietly is called even on
            // the ones that were never created.
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(inputStreamReader);
            IoUtils.closeQuietly(inputStream);
        }
        return fileData;
    }

    /**
     * Posts the position's distinct code with the encrypted token and key; the reply body is
     * decrypted by TokenManager before Gson parses it into RequestJsonBean.
     */
    public void requestAdList() {
        String url = GoogleAdManager.listUrl;
        String distinctCode = GoogleAdManager.getInstance().getDistinctCode(this.position);
        String token = TokenManager.getInstance().getEncToken();
        String sign = TokenManager.getInstance().getEncAesKey();


        Call<String> call = GoogleAdServiceFactory.getService().postData(url, distinctCode, token, sign);
        // The callback runs asynchronously, so load returns before any local parse or download
        // starts.
        call.enqueue(new ResultCallback<String>() {


            @Override
            public void onSuccess(Call<String> call, Response<String> bodyString) {

                try {
                    AppLog.logError(TAG + "response.body()" + bodyString.body());
                    String decrypt = TokenManager.getInstance().decrypt(bodyString.body());
                    RequestJsonBean bean = new Gson().fromJson(decrypt, RequestJsonBean.class);
                    String json = new Gson().toJson(bean);
                    AppLog.logErrorWithTag(TAG, "list获取=" + json);

                    // Only status "1" continues to handleJsonInfo; it returns before the local
                    // fallback below, so in that case handleJsonInfo decides whether to parse or
                    // download.
                    if ("1".equals(bean.getStatus())) {
                        GoogleAdManager.getInstance().markRequested(position);
                        LogBridge.logMessage(TAG + "json获取=" + json);
                        AppLog.logErrorWithTag(TAG, "list获取=" + json);
                        handleJsonInfo(bean.getData());
                        return;
                    }
                    // Every status other than "1" first tries the existing local JSON, so the ads
                    // on disk are still used before the status is reported.
                    checkLocalJson();
                    // Statuses 1007, 1008 and 1009 are reported as "-997_<status>" and a token
                    // refresh is requested; the list is not fetched again from here.
                    if ("1007".equals(bean.getStatus())
                            || "1008".equals(bean.getStatus())
                            || "1009".equals(bean.getStatus())) {
                        AppLog.logError(TAG + "list token异常");
                        GoogleAdManager.getInstance().reportError("-997_" + bean.getStatus());
                        GoogleAdManager.getInstance().refreshToken();
                        return;
                    }
                    // Status "0" only logs, and nothing is reported.
                    if ("0".equals(bean.getStatus())) {
                        AppLog.logError(TAG + "请求成功 无数据");
                        return;
                    }
                    // Any other status is reported as "-996_<status>".
                    GoogleAdManager.getInstance().reportError("-996_" + bean.getStatus());

                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.logError(TAG + "list获取异常");
                    GoogleAdManager.getInstance().reportError("-995");
                }
            }

            @Override
            public void onError(String message) {
                AppLog.logError("onFail === " + message);
                AppLog.logError(TAG + "list获取异常");
                // Only the text before the first underscore is reported; for example the message
                // "404_Not Found" is reported as "404".
                GoogleAdManager.getInstance().reportError(message.substring(0, message.indexOf("_")));
            }
        });
    }

    /**
     * Only the first descriptor is used; for a null or empty list nothing happens, and no local
     * parse is attempted either.
     */
    private void handleJsonInfo(List<JsonInfoBean> data) {
        if (data != null && data.size() > 0 && data.get(0) != null) {
            jsonInfo = data.get(0);
            jsonInfo.setFile(UrlConfig.getZipUrl() + jsonInfo.getFile());
            jsonInfo.setRelativePath(this.relativePath);
            jsonInfo.setFolderPath(this.folderPath);
            AppLog.logErrorWithTag(TAG, "downloadUrl = " + jsonInfo.getFile());
            // checkUpdateTime runs first and the || stops there when the update time differs;
            // either check deletes the data folder when it returns true, so the download starts
            // from an empty directory.
            if (checkUpdateTime() || checkFolderModified()) {
                AppLog.logErrorWithTag(TAG, "更新时间不同");
                downloadJsonZip();
            } else {
                // Reached only when both the update time and the folder time match the stored
                // record, so checkLocalJson parses the existing file if the folder exists.
                checkLocalJson();
                AppLog.logErrorWithTag(TAG, "更新时间相同");
            }
        }
    }

    /**
     * Parses only when the data folder exists and checkFolderModified still finds its timestamp
     * matching; that check deletes the folder on a mismatch, as a side effect.
     */
    private void checkLocalJson() {
        boolean exists = FileCheck.exists(this.relativePath);
        AppLog.logErrorWithTag(TAG, "exits =" + exists);
        if (exists && !checkFolderModified()) {
            parseLocalJson();
        }
    }

    /**
     * The file name without extension must not be empty; otherwise nothing is downloaded. The task
     * writes into the descriptor's folderPath and is started from a new thread.
     */
    private void downloadJsonZip() {
        final String url = jsonInfo.getFile();
        final String fileName = StringUtils2.getFileNameNoExtension(jsonInfo.getFile());
        if (!TextUtils.isEmpty(fileName)) {
            jsonInfo.setFileName(fileName);

            final String relativePath = jsonInfo.getRelativePath();
            final String folderPath = jsonInfo.getFolderPath();
            AppLog.logErrorWithTag(TAG, "url = " + url);
            AppLog.logErrorWithTag(TAG, "fileName = " + fileName);
            AppLog.logErrorWithTag(TAG, "relativePath = " + relativePath);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().startDownload(DownloadManager.getInstance().createTaskWithType(url, null, null, folderPath), new DownloadManager.DownloadCallback() {
                        @Override
                        public void onComplete(DownloadInfo info) {

                            // Only progress 5 moves on to unzipping; progress 4 and 7 are only
                            // logged, and any other value is ignored.
                            if (info.progress == 5) {
                                AppLog.logErrorWithTag(TAG, "json zip下载成功文件成功");
                                onJsonZipDownloaded(info);
                            } else if (info.progress == 4) {
                                AppLog.logErrorWithTag(TAG, "json zip下载失败");
                            } else if (info.progress == 7) {
                                AppLog.logErrorWithTag(TAG, "json zip开始下载");
                            }
                        }
                    });
                }
            }).start();
        }
    }


    /**
     * savePath carries no ".zip" suffix, because unzipJson appends it itself.
     */
    private void onJsonZipDownloaded(DownloadInfo fileName) {
        String path = fileName.savePath;
        unzipJson(path, new UnzipCallback() {
            @Override
            public void onUnzipSuccess() {
                AppLog.logErrorWithTag(TAG, "json 解压成功");
                // The record is saved after extraction, so it holds the folder's timestamp after
                // the new files were written, which is the value checkFolderModified will compare
                // against later.
                saveJsonModifyTime();
                // A parse is needed here when the status "1" path sent this run to the download,
                // since that path never calls checkLocalJson.
                if (!jsonLoaded) {
                    parseLocalJson();
                }
            }

            @Override
            public void onUnzipFail() {
                AppLog.logErrorWithTag(TAG, "json 解压失败");
            }
        });
    }

    /**
     * Extracts <path>.zip into the descriptor's folder and then deletes the archive; an exception
     * thrown by onUnzipSuccess also reaches this catch, so onUnzipFail can follow a success call.
     */
    protected void unzipJson(String path, UnzipCallback callback) {

        AppLog.logErrorWithTag(this.TAG, "upZip4Json zip 解压 path = " + path);
        //解压
        try {
            ZipUtils.unzip(path + ".zip", jsonInfo.getFolderPath());
            FileCheck.deleteFile(path + ".zip");
            callback.onUnzipSuccess();
            AppLog.logErrorWithTag(this.TAG, "json zip 删除");
        } catch (Exception e) {
            callback.onUnzipFail();
            e.printStackTrace();
        }
    }

    // Stored as "<folder modified seconds>|<json updatetime>"
    private void saveJsonModifyTime() {
        // For example, a folder lastModified of 1234567890 ms and updatetime "t1" are stored as
        // "1234567|t1".
        String key = jsonZipName;
        File file = new File(this.folderPath);
        long modifyTime = file.lastModified();
        String value = "" + modifyTime / 1000 + "|" + jsonInfo.getUpdatetime();
        PrefsUtils.putString(key, value);
    }

    /**
     * checkAllShown runs before removeBlackApps because it has to see blacklisted ads to decide
     * whether every ad has had its turn; emptied image fields are removed first so those ads never
     * count.
     */
    private void handleJsonData(ADJsonBean bean) {
        AppLog.logErrorWithTag(this.TAG, "开始处理数据");
        this.commonList = bean.getCommon();
        removeEmptyImages(this.commonList);
        this.checkAllShown();
        this.removeBlackApps(this.commonList);
        this.applyAds();
    }

    /**
     * Removes in place through the iterator, so the caller's commonList itself shrinks.
     */
    private void removeEmptyImages(List<ADDetailBean> ads) {
        if (ads != null && ads.size() > 0) {
            Iterator<ADDetailBean> iterator = ads.iterator();
            while (iterator.hasNext()) {
                ADDetailBean bean = iterator.next();
                if (TextUtils.isEmpty(bean.getImage())) {
                    iterator.remove();
                }
            }
        }
    }


    /**
     * When called from handleJsonData the counters have just been reset to 0, so there only a null
     * or empty list clears the saved queue key; clearing that key does not delete any files.
     */
    protected void applyAds() {
        if (this.isAllShown() || this.commonList == null || this.commonList.size() == 0) {
            PrefsUtils.remove(this.selfAdCacheKey);
        } else {
            List<ADDetailBean> filterAds = this.limitAds(this.commonList);
            this.initAdList(filterAds);
        }


    }

    /**
     * Removes every ad whose ident matches any stored blacklist entry, whatever its update time;
     * when ads is null the loop just runs out the blacklist iterator and returns.
     */
    protected void removeBlackApps(List<ADDetailBean> ads) {
        List<BlackAppBean> blackList = this.getBlackList();
        if (blackList != null && blackList.size() > 0) {
            Iterator<BlackAppBean> iterator = blackList.iterator();

            while (true) {
                while (true) {
                    BlackAppBean blackAppBean;
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }

                        blackAppBean = iterator.next();
                    } while (ads == null);

                    if (ads.size() > 0) {
                        Iterator<ADDetailBean> i = ads.iterator();

                        while (i.hasNext()) {
                            ADDetailBean bean = i.next();
                            if (bean.getIdent().equals(blackAppBean.getIdent())) {
                                i.remove();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills two tiers in list order, and installed apps are never taken. With a cap of 2 and
     * loadRound 1, in-range ads A, B and C give A and B to the first tier; C goes to the second
     * tier if TimeUtils.isStarted accepts it, and any later ad is dropped.
     */
    protected List<ADDetailBean> limitAds(List<ADDetailBean> ads) {
        List<ADDetailBean> filterAds = new ArrayList();
        if (ads != null && ads.size() != 0) {
            Iterator<ADDetailBean> iterator = ads.iterator();

            while (iterator.hasNext()) {
                ADDetailBean ad = iterator.next();
                if (this.shownCount < this.maxShowCount && this.isInTimeRange(ad) && !DeviceState.isAppInstalled(ad.getAppKey())) {
                    ++this.shownCount;
                    filterAds.add(ad);
                } else if (this.loadedCount < this.loadRound && this.isStarted(ad) && !DeviceState.isAppInstalled(ad.getAppKey())) {
                    ++this.loadedCount;
                    filterAds.add(ad);
                }
            }
        }

        return filterAds;
    }

    /**
     * An ad counts as not yet shown when its ident is not blacklisted, its app key is not excluded
     * and it is in its time range. If none is left, finishRotation clears the blacklist; otherwise
     * syncBlackList rewrites it. With no stored blacklist, nothing happens.
     */
    protected void checkAllShown() {
        List<BlackAppBean> blackList = this.getBlackList();
        List<String> blackIdents = new ArrayList();
        boolean allShown = true;
        if (blackList != null && blackList.size() != 0) {
            Iterator<BlackAppBean> iterator = blackList.iterator();

            while (iterator.hasNext()) {
                BlackAppBean bean = iterator.next();
                blackIdents.add(bean.getIdent());
            }

            List<String> tmpIdents = new ArrayList();
            Iterator<String> iterator1 = blackIdents.iterator();

            while (iterator1.hasNext()) {
                String ident = iterator1.next();
                // Keeps the first occurrence of each ident; only membership is tested later, so
                // the order does not matter.
                if (Collections.frequency(tmpIdents, ident) < 1) {
                    tmpIdents.add(ident);
                }
            }

            Iterator<ADDetailBean> iterator2 = this.commonList.iterator();

            while (true) {
                ADDetailBean bean;
                do {
                    do {
                        do {
                            if (!iterator2.hasNext()) {
                                // Example: ads a, b and c with a and b blacklisted; if c is in
                                // range and not excluded the blacklist is kept, and if c is out of
                                // range the blacklist is cleared.
                                if (allShown) {
                                    this.finishRotation();
                                } else {
                                    this.syncBlackList(blackList);
                                }

                                return;
                            }

                            bean = iterator2.next();
                        } while (tmpIdents.contains(bean.getIdent()));
                    } while (this.isAppKeyInList(bean.getAppKey()));
                } while (!this.isInTimeRange(bean));

                allShown = false;
            }
        }
    }

    /**
     * Linear scan of the manager's excludedAppKeys; a null or empty list means no key is excluded.
     */
    private boolean isAppKeyInList(String appKey) {
        if (GoogleAdManager.getInstance().excludedAppKeys != null && GoogleAdManager.getInstance().excludedAppKeys.size() > 0) {
            Iterator<String> iterator = GoogleAdManager.getInstance().excludedAppKeys.iterator();

            String key;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                key = iterator.next();
            } while (!key.equals(appKey));

            return true;
        } else {
            return false;
        }
    }

    /**
     * Entries whose ad now carries a different update time are dropped first, so a new version of
     * an ad becomes eligible again; an empty result removes the key through storeBlackList.
     */
    private void syncBlackList(List<BlackAppBean> blackList) {
        if (blackList.size() != 0) {
            List blacks;
            if (this.hasItems(this.commonList)) {
                blacks = this.removeUpdatedBlack(blackList, this.commonList);
            } else {
                blacks = blackList;
            }

            this.storeBlackList(blacks);
        }
    }

    /**
     * Works on the blacks list in place and returns it; entries whose ident has no ad in the list
     * are kept. Example: entry (a, "t1") against ad (a, "t2") is removed, and entry (a, "t1")
     * against ad (a, "t1") stays.
     */
    private List<BlackAppBean> removeUpdatedBlack(List<BlackAppBean> blacks, List<ADDetailBean> ads) {
        Iterator<ADDetailBean> iterator = ads.iterator();

        while (iterator.hasNext()) {
            ADDetailBean ad = iterator.next();
            Iterator<BlackAppBean> iterator1 = blacks.iterator();

            while (iterator1.hasNext()) {
                BlackAppBean black = iterator1.next();
                if (black.getIdent().equals(ad.getIdent())
                        && !black.getUpdateTime().equals(ad.getUpdateTime())
                ) {
                    iterator1.remove();
                }
            }
        }

        return blacks;
    }

    /**
     * A null or empty list removes the key instead of storing "[]", so getBlackListJson reads
     * empty and addBlackItem will start a new list.
     */
    protected void storeBlackList(List<BlackAppBean> blackList) {
        if (blackList != null && blackList.size() != 0) {
            String blackListJson = (new Gson()).toJson(blackList);
            this.putCache(this.blackListKey, blackListJson);
        } else {
            this.removeCache(this.blackListKey);
        }
    }

    public void putCache(String key, String value) {
        PrefsUtils.putString(key, value);
    }


    /**
     * Only the blacklist is removed; the "_create" marker stays, and createBlackListMarker keeps
     * the first timestamp from then on.
     */
    private void finishRotation() {
        AppLog.logErrorWithTag(this.TAG, "轮转时长");
        this.removeCache(this.blackListKey);
    }

    private void removeCache(String key) {
        PrefsUtils.remove(key);
    }

    /**
     * Returns null rather than an empty list when nothing is stored or the stored array is empty,
     * which is why every caller checks for null.
     */
    private List<BlackAppBean> getBlackList() {
        String blackString = this.getBlackListJson();
        if (!TextUtils.isEmpty(blackString)) {
            List<BlackAppBean> temps = (new Gson()).fromJson(blackString, (new TypeToken<List<BlackAppBean>>() {
            }).getType());
            if (temps != null && temps.size() > 0) {
                return temps;
            }
        }

        return null;
    }

    public String getBlackListJson() {
        return PrefsUtils.getString(this.blackListKey, "");
    }


    private void removeExcludedKeys(List<ADDetailBean> resources) {
        if (resources.size() != 0) {

            for (String appkey : GoogleAdManager.getInstance().excludedAppKeys) {

                Iterator<ADDetailBean> iterator = resources.iterator();

                while (iterator.hasNext()) {
                    if (appkey.equals(iterator.next().getAppKey())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Matches by ident only, ignoring the update time.
     */
    boolean isInBlackList(ADDetailBean currentResource) {
        String ident = currentResource.getIdent();
        List<BlackAppBean> blackList = this.getBlackList();
        if (blackList != null && blackList.size() > 0) {
            Iterator<BlackAppBean> blackIterator = blackList.iterator();

            BlackAppBean blackTemp;
            do {
                if (!blackIterator.hasNext()) {
                    return false;
                }

                blackTemp = blackIterator.next();
            } while (!ident.equals(blackTemp.getIdent()));

            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds one to the stored count for showKey and compares it with limitCount. Example: limit "3"
     * with a stored "2" gives 3, so the ident is moved to a list; with a stored "1" the count "2"
     * is saved. An unparsable limit counts as 0, so the first call reaches the limit.
     */
    public void handleShowCount(String showKey, String updateTime, String limitCount) {
        String temp = this.getCountValue(showKey);
        // The ident is the third underscore-separated part, as in "selfad_4_abc", which gives
        // "abc"; this matches the counter key that addBlackItem and addDefaultIdent remove.
        String ident = showKey.split("_")[2];
        int maxCount = SafeParser.parseIntOrZero(limitCount);
        int currentCount = SafeParser.parseIntOrZero(temp) + 1;
        AppLog.logErrorWithTag(this.TAG, "key = " + showKey);
        AppLog.logErrorWithTag(this.TAG, "updateTime = " + updateTime);
        AppLog.logErrorWithTag(this.TAG, "showNumStr = " + limitCount);
        AppLog.logErrorWithTag(this.TAG, "curNum = " + currentCount);
        // An updateTime of "-1" sends the ident to the default-ad list instead of the blacklist.
        if (currentCount >= maxCount) {
            if ("-1".equals(updateTime)) {
                this.addDefaultIdent(ident);
            } else {
                this.addBlackItem(ident, updateTime);
            }
        } else {
            this.putCache(showKey, "" + currentCount);
        }

    }

    /**
     * A missing or empty value reads as "0", so the first show is counted as 1.
     */
    public String getCountValue(String showKey) {
        String temp = PrefsUtils.getString(showKey, "");
        if (TextUtils.isEmpty(temp)) {
            temp = "0";
        }

        return temp;
    }

    /**
     * Receives the ident from handleShowCount. It starts a new list, and sets the creation marker,
     * only when no blacklist JSON is stored. The show counter is removed so the count starts again
     * from zero after a rotation.
     */
    private void addBlackItem(String appkey, String updateTime) {
        String cacheKey = "selfad_" + this.position + "_" + appkey;
        AppLog.logErrorWithTag(this.TAG, "addBlackList appkey =" + appkey);
        List<BlackAppBean> blackList;
        if (TextUtils.isEmpty(this.getBlackListJson())) {
            blackList = new ArrayList();
            BlackAppBean blackItem = new BlackAppBean(appkey, updateTime);
            blackList.add(blackItem);
            this.createBlackListMarker();
            AppLog.logErrorWithTag(this.TAG, "blackList create");
        } else {
            blackList = this.getBlackList();
            // If the stored JSON holds an empty array, getBlackList returns null, and
            // storeBlackList(null) then removes the key without adding this ident.
            if (blackList != null && blackList.size() > 0) {
                BlackAppBean black = new BlackAppBean(appkey, updateTime);
                if (!blackList.contains(black)) {
                    blackList.add(black);
                }
            }
        }

        this.removeCache(cacheKey);
        this.storeBlackList(blackList);
    }

    /**
     * Stores the current time in seconds under "<blackListKey>_create", but only when no marker
     * exists yet.
     */
    private void createBlackListMarker() {
        String value = "" + System.currentTimeMillis() / 1000L;
        String key = this.blackListKey + "_create";
        if (TextUtils.isEmpty(this.getBlackListMarker())) {
            this.putCache(key, value);
        }

    }

    private String getBlackListMarker() {
        String key = this.blackListKey + "_create";
        return PrefsUtils.getString(key, "");
    }


    /**
     * True only when the two tiers together took exactly maxShowCount + loadRound ads; for
     * position 4 that is 5 + 1 = 6.
     */
    public boolean isAllShown() {
        int max = this.maxShowCount + this.loadRound;
        return this.shownCount + this.loadedCount == max;
    }

    /**
     * Rebuilds the queue from the filtered ads and loads the previous run's saved list; when the
     * queue ends up empty, every previously cached ad's files and records are deleted at once.
     */
    protected void initAdList(List<ADDetailBean> common) {
        this.selfAdList = new ArrayList();
        this.insertIndex = 0;
        for (int i = 0; i < common.size(); ++i) {
            ADDetailBean ad = common.get(i);
            this.addAd(ad);
        }
        this.cachedAdList = this.parseAdList(this.selfAdCacheKey);
        if (this.selfAdList.size() != 0) {
            this.showIndex = 0;
            this.showNextAd();
        } else {
            this.deleteAll(this.cachedAdList);
        }
    }


    /**
     * Ads in their time range are inserted in order at the front, and others are appended.
     */
    protected void addAd(ADDetailBean ad) {
        // The "selfad" type selects the branches in onAdDisplayed, onAdFailed and clearByType, and
        // it becomes part of the modify-info preference key.
        ad.setAdType("selfad");
        if (this.isInTimeRange(ad)) {
            // Example: in-range X, out-of-range Y and in-range Z give the queue [X, Z, Y].
            this.selfAdList.add(this.insertIndex, ad);
            ++this.insertIndex;
        } else {
            this.selfAdList.add(ad);
        }
    }


    /**
     * Reads the saved queue JSON under the given key and parses it with parseAdJson.
     */
    protected List<ADDetailBean> parseAdList(String selfAdCacheKey) {
        String data = PrefsUtils.getString(selfAdCacheKey, "");
        return this.parseAdJson(data);
    }

    /**
     * Handles selfAdList[showIndex] and calls itself again for ads that are skipped or reused, so
     * a run of such ads deepens the recursion. Past the end, it saves the queue, logs the time
     * taken and clears both lists.
     */
    private void showNextAd() {
        if (this.selfAdList.size() != this.showIndex) {
            ADDetailBean myAd = this.selfAdList.get(this.showIndex);
            if (DeviceState.isAppInstalled(myAd.getAppKey())) {
                AppLog.logErrorWithTag(this.TAG, "已安装->" + myAd.getAppName());
                // The index is not advanced, because removal shifts the next ad into showIndex.
                this.selfAdList.remove(myAd);
                this.showNextAd();
            } else {
                this.prepareDownload(myAd);
            }
        } else {
            persistAdType("selfad");
            this.endTime = System.currentTimeMillis();
            AppLog.logErrorWithTag(this.TAG, "数据处理结束，开始时间：" + this.startTime + ",结束时间：" + this.endTime + ",总费时：" + (this.endTime - this.startTime));
            // This runs after persistAdType, which has already saved the queue and deleted the
            // leftover cached files, so clearing the lists only drops the in-memory copies.
            clearByType("selfad");
        }
    }

    /**
     * The folder's modify info is saved before advancing, so the next run's isFolderChanged
     * compares against the folder as it is after this ad's download.
     */
    protected void onAdDisplayed(ADDetailBean ad) {
        this.saveModifyInfo(ad);
        switch (ad.getAdType()) {
            case "selfad": {
                ++this.showIndex;
                this.showNextAd();
                break;
            }
            default:
        }
    }

    /**
     * The ad and its files are dropped and the index stays put, since the following ad now sits at
     * showIndex.
     */
    protected void onAdFailed(ADDetailBean ad) {
        switch (ad.getAdType()) {
            case "selfad": {
                this.selfAdList.remove(ad);
                this.deleteLocalData(ad);
                this.showNextAd();
                break;
            }
            default:
        }
    }

    private void clearByType(String adType) {
        switch (adType) {
            case "selfad": {
                this.clearLists(this.selfAdList, this.cachedAdList);
                break;
            }
            default:
        }
    }

    /**
     * Either list may be null, for example cachedAdList when nothing was saved before.
     */
    private void clearLists(List<ADDetailBean> adList, List<ADDetailBean> cachedAdList) {
        if (adList != null) {
            adList.clear();
        }
        if (cachedAdList != null) {
            cachedAdList.clear();
        }
    }

    /**
     * The paths have to be set before isFolderChanged, which checks getRelativePath. findSameIdent
     * always takes a matching ident out of cachedAdList, so a reused or replaced entry is not
     * deleted with the leftovers at the end.
     */
    private void prepareDownload(ADDetailBean ad) {
        ADDetailBean exist = this.findSameIdent(ad, this.cachedAdList);
        ad.setRelativePath("/v922bbzmt/" + this.baseDir + ad.getIdent());
        ad.setFolderPath(AppPaths.Storage.rootPath + ad.getRelativePath());
        if (exist != null && !this.isFolderChanged(ad)) {
            AppLog.logErrorWithTag(this.TAG, "本地已存在无需下载->" + ad.getAppName());
            this.cachedAdList.remove(exist);
            // The fresh entry is replaced by the cached one, which keeps the fields saved in the
            // earlier run, and the walk moves past it without downloading.
            this.selfAdList.remove(this.showIndex);
            this.selfAdList.add(this.showIndex, exist);
            ++this.showIndex;
            this.showNextAd();
        } else {
            this.startDownload(ad);
        }
    }

    // Returns the cached entry with the same ident and update time; any entry with the same ident is dropped from the list.
    protected ADDetailBean findSameIdent(ADDetailBean ad, List<ADDetailBean> cachedAdList) {
        // Example: with a cached list [a(t1), b(t1)], ad a(t1) returns the cached a and leaves
        // [b]; ad a(t2) returns null and still leaves [b].
        ADDetailBean sameIdentBean = null;
        if (cachedAdList != null) {
            int removeIndex = -1;
            for (int i = 0; i < cachedAdList.size(); ++i) {
                ADDetailBean cachedAd = cachedAdList.get(i);
                if (cachedAd.getIdent().equals(ad.getIdent())) {
                    if (cachedAd.getUpdateTime().equals(ad.getUpdateTime())) {
                        removeIndex = i;
                        sameIdentBean = cachedAd;
                    } else {
                        AppLog.logErrorWithTag(this.TAG, "本地存在相同id的资源,但是更新时间不一样->" + ad.getAppName());
                        removeIndex = i;
                    }
                }
            }
            if (removeIndex != -1) {
                cachedAdList.remove(removeIndex);
            }
        }
        return sameIdentBean;
    }

    /**
     * Checks the ad's relative folder path with a trailing slash added.
     */
    protected boolean isFolderExists(ADDetailBean ad) {

        return FileCheck.exists(ad.getRelativePath() + "/");
    }

    /**
     * Used by addAd, limitAds and checkAllShown to decide whether an ad is inside its start and
     * end times.
     */
    protected boolean isInTimeRange(ADDetailBean ad) {

        return TimeUtils.isInTimeRange(ad.getStartTime(), ad.getEndTime());
    }

    protected boolean isStarted(ADDetailBean ad) {

        return TimeUtils.isStarted(ad.getStartTime());
    }


    /**
     * Compares the seconds part of the stored record with the folder's current lastModified in
     * seconds. A missing record, a record without "|", or a changed time deletes the folder and
     * returns true. A missing folder gives lastModified 0, so "0" rarely matches.
     */
    private boolean checkFolderModified() {
        String saveJsonModifyInfo = PrefsUtils.getString(this.jsonZipName, "");
        boolean isModified;
        if (TextUtils.isEmpty(saveJsonModifyInfo)) {
            FileCheck.deleteDirectory(this.folderPath);
            isModified = true;
        } else {
            String[] saveJsonModifyInfoArray = saveJsonModifyInfo.split("\\|", -1);
            String saveJsonModifyTime = "";
            if (saveJsonModifyInfoArray.length > 1) {
                saveJsonModifyTime = saveJsonModifyInfoArray[0];
            }

            File file = new File(this.folderPath);
            long lastModifyTime = file.lastModified();
            String lastJsonModifyTime = "" + lastModifyTime / 1000L;
            AppLog.logErrorWithTag(this.TAG, "当前文件夹时间 = " + lastJsonModifyTime);
            AppLog.logErrorWithTag(this.TAG, "本地文件夹时间 = " + saveJsonModifyTime);
            if (!lastJsonModifyTime.equals(saveJsonModifyTime)) {
                FileCheck.deleteDirectory(this.folderPath);
                isModified = true;
            } else {
                isModified = false;
            }
        }

        return isModified;
    }

    /**
     * Same pattern as checkFolderModified, but it compares the second part of the record with the
     * server's updatetime. Example: stored "1234567|t1" against server "t2" deletes the folder and
     * returns true.
     */
    private boolean checkUpdateTime() {
        String saveJsonModifyInfo = PrefsUtils.getString(this.jsonZipName, "");
        boolean isModified;
        if (TextUtils.isEmpty(saveJsonModifyInfo)) {
            FileCheck.deleteDirectory(this.folderPath);
            isModified = true;
        } else {
            String[] saveJsonModifyInfoArray = saveJsonModifyInfo.split("\\|", -1);
            String saveJsonUpdateTime = "";
            if (saveJsonModifyInfoArray.length > 1) {
                saveJsonUpdateTime = saveJsonModifyInfoArray[1];
            }

            String lastJsonUpdateTime = this.jsonInfo.getUpdatetime();
            AppLog.logErrorWithTag(this.TAG, "文件更新时间 = " + lastJsonUpdateTime);
            AppLog.logErrorWithTag(this.TAG, "本地文件更新时间 = " + saveJsonUpdateTime);
            if (!lastJsonUpdateTime.equals(saveJsonUpdateTime)) {
                FileCheck.deleteDirectory(this.folderPath);
                isModified = true;
            } else {
                isModified = false;
            }
        }

        return isModified;
    }

    /**
     * Per-ad version of the JSON checks: the record under "<position>_<adType>_<ident>" must equal
     * "<folder seconds>|<updateTime>". A missing folder or a missing record returns true; a
     * mismatch also deletes the ad's local data.
     */
    protected boolean isFolderChanged(ADDetailBean ad) {
        boolean isChanged;
        if (!this.isFolderExists(ad)) {
            AppLog.logErrorWithTag(this.TAG, ad.getIdent() + "文件夹不存在->");
            isChanged = true;
        } else {
            String modifyInfo = this.getSavedModifyInfo(ad);
            if (TextUtils.isEmpty(modifyInfo)) {
                isChanged = true;
            } else {
                String[] modifyInfos = modifyInfo.split("\\|", -1);
                String modifyTime = "";
                String updateTime = "";
                if (modifyInfos.length > 1) {
                    modifyTime = modifyInfos[0];
                    updateTime = modifyInfos[1];
                }

                // getFolderModifyTime returns "" only for a missing folder, and that case has
                // already returned above.
                boolean isModifyTimeSame = this.getFolderModifyTime(ad).equals(modifyTime);
                boolean isUpdateTimeSame = ad.getUpdateTime().equals(updateTime);
                if (isModifyTimeSame && isUpdateTimeSame) {
                    isChanged = false;
                } else {
                    AppLog.logErrorWithTag(this.TAG, ad.getIdent() + "文件夹被修改或更新时间不一样");
                    this.deleteLocalData(ad);
                    isChanged = true;
                }
            }
        }

        return isChanged;
    }

    private String getSavedModifyInfo(ADDetailBean ad) {
        String modifyInfo = this.position + "_" + ad.getAdType() + "_" + ad.getIdent();
        return PrefsUtils.getString(modifyInfo, "");
    }

    /**
     * Example: position 4, type "selfad", ident "abc" and folder time 1234567 s with update "t1"
     * store "1234567|t1" under "4_selfad_abc".
     */
    protected void saveModifyInfo(ADDetailBean ad) {
        String modifyInfo = this.getFolderModifyTime(ad) + "|" + ad.getUpdateTime();
        String modifyInfoKey = this.position + "_" + ad.getAdType() + "_" + ad.getIdent();
        PrefsUtils.putString(modifyInfoKey, modifyInfo);
        AppLog.logErrorWithTag(this.TAG, ad.getAppName() + "处理结束，保存文件修改信息->" + modifyInfo);
    }

    /**
     * Returns whole seconds, matching how the record is written, or "" when the folder does not
     * exist.
     */
    private String getFolderModifyTime(ADDetailBean ad) {
        String curFolderSaveTime = "";
        File file = new File(ad.getFolderPath());
        if (file.exists()) {
            long lastModifyTime = file.lastModified();
            curFolderSaveTime = "" + lastModifyTime / 1000L;
        }

        return curFolderSaveTime;
    }

    /**
     * Deletes the ad's folder, its modify-info record and the "<position>_<appKey>" key; the
     * folder and app-key steps are skipped when those fields are empty.
     */
    protected void deleteLocalData(ADDetailBean ad) {
        AppLog.logErrorWithTag(this.TAG, "删除本地数据,File:" + ad.getIdent() + "->" + ad.getAppName());
        if (!TextUtils.isEmpty(ad.getFolderPath())) {
            FileCheck.deleteDirectory(ad.getFolderPath());
        }
        PrefsUtils.remove(this.position + "_" + ad.getAdType() + "_" + ad.getIdent());
        if (!TextUtils.isEmpty(ad.getAppKey())) {
            PrefsUtils.remove(this.position + "_" + ad.getAppKey());
        }
    }

    /**
     * Null-tolerant, because cachedAdList is null when nothing was saved before.
     */
    protected void deleteAll(List<ADDetailBean> cachedAdList) {
        if (cachedAdList != null) {
            Iterator<ADDetailBean> iterator = cachedAdList.iterator();
            while (iterator.hasNext()) {
                ADDetailBean myAd = iterator.next();
                this.deleteLocalData(myAd);
            }
        }
    }

    protected void persistAdType(String adType) {
        switch (adType) {
            case "selfad":
                saveAdList(selfAdList, selfAdCacheKey);
                break;
        }

    }

    /**
     * An empty queue never overwrites the saved JSON, and identical JSON is not rewritten; either
     * way the leftover cached ads are then deleted, so only entries reused during the walk keep
     * their files.
     */
    public void saveAdList(List<ADDetailBean> list, String cacheKey) {
        if (list.size() != 0) {
            String adListJson = this.toJsonString(list);
            if (!this.isDifferent(cacheKey, adListJson)) {
                return;
            }

            AppLog.logErrorWithTag(this.TAG, "本地保存数据：" + adListJson);
            PrefsUtils.putString(cacheKey, adListJson);
        }

        this.deleteAll(this.cachedAdList);
    }

    public boolean isDifferent(String key, String json) {
        String original = PrefsUtils.getString(key, "");
        return !original.equals(json);
    }


    /**
     * The download URL is built from getImageUrl before the image field is overwritten with the
     * local path, so swapping these steps would request the local path. With a non-empty fileType,
     * the local file is named fileType plus the extension of the original file name.
     */
    protected void downloadImage(final ADDetailBean currentResource, final String fileType, final ImageCallback callback) {
        currentResource.setFileName(StringUtils2.getFileName(this.getImageUrl(currentResource)));
        final String url = UrlConfig.getResourceUrl() + this.getImageUrl(currentResource);
        AppLog.logErrorWithTag(this.TAG, "url ->" + url);
        if (TextUtils.isEmpty(fileType)) {
            currentResource.setImage(currentResource.getFolderPath() + "/" + currentResource.getFileName());
        } else {
            currentResource.setImage(currentResource.getFolderPath() + "/" + fileType + StringUtils2.getFileExtension(currentResource.getFileName()));
        }

        AppLog.logErrorWithTag(this.TAG, "开始下载图片->" + currentResource.getAppName() + "-> Path:" + currentResource.getFolderPath());

        // The download itself runs on a new thread; the callback fires from DownloadManager, not
        // from the caller's thread.
        try {
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        downloadImageFile(currentResource, url, fileType, currentResource.getFolderPath(), callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            })).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hook for subclasses to choose which field holds the remote image path.
     */
    String getImageUrl(ADDetailBean currentResource) {
        return currentResource.getImage();
    }


    public String findValidImage() {
        return this.findFirstValidImage();
    }

    /**
     * Walks the saved queue and returns the first non-empty result of getValidImage.
     */
    public String findFirstValidImage() {
        String data = PrefsUtils.getString(this.selfAdCacheKey, "");
        List<ADDetailBean> adList = this.parseAdJson(data);
        if (adList != null) {
            for (ADDetailBean ad : adList) {
                data = this.getValidImage(ad);
                if (!TextUtils.isEmpty(data)) {
                    break;
                }
            }
        }

        return data;
    }

    protected abstract String getValidImage(ADDetailBean ad);

    /**
     * onPrepare runs on the calling thread before the task is queued. An exception from
     * onDownloadSuccess is swallowed here; progress values other than 5 and 4 are ignored.
     */
    protected void downloadImageFile(final ADDetailBean bean, final String url, final String fileType, final String folderPath, final ImageCallback callback) {
        callback.onPrepare(bean);
        DownloadManager.getInstance().startDownload(DownloadManager.getInstance().createTaskWithType(url, null, fileType, folderPath), new DownloadManager.DownloadCallback() {
            @Override
            public void onComplete(DownloadInfo info) {
                if (info.progress == 5) {
                    try {
                        AppLog.logErrorWithTag(TAG, "资源下载完成:" + bean.getIdent() + "->" + bean.getAppName());
                        callback.onDownloadSuccess(bean, info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (info.progress == 4) {
                    AppLog.logErrorWithTag(TAG, "资源下载失败:" + bean.getIdent() + "->" + bean.getAppName());
                    callback.onDownloadFail(bean, info);
                }

            }
        });
    }

    /**
     * Parses with the shared Gson instance into a typed list of ADDetailBean.
     */
    protected List<ADDetailBean> parseAdJson(String adJson) {
        return this.gson.fromJson(adJson, (new TypeToken<List<ADDetailBean>>() {
        }).getType());
    }

    protected String toJsonString(List<ADDetailBean> bean) {
        return this.gson.toJson(bean);
    }

    /**
     * Deletes the files and records of every saved ad and then the saved queue itself; nothing
     * happens when no queue is stored.
     */
    public void restoreAds() {
        String cache = PrefsUtils.getString(this.selfAdCacheKey, "");
        if (!TextUtils.isEmpty(cache)) {
            List<ADDetailBean> current = this.parseAdJson(cache);
            this.deleteAll(current);
            PrefsUtils.remove(this.selfAdCacheKey);
        }
    }

    boolean hasItems(List<ADDetailBean> commonList) {
        return commonList != null && !commonList.isEmpty();
    }


    /**
     * clearUsedDefaults runs first, so a fully used default list is reset before filtering. A bean
     * is kept only if its asset exists, its app is not installed and its ident is not in the used
     * list; kept beans have their image field rewritten. Returns "" when none survive.
     */
    String getDefaultAds() {
        String defaultJson = "";
        if (this.defaultDataList != null && this.defaultDataList.size() > 0) {
            this.clearUsedDefaults();
            List<DefaultDataBean> defaultList = new ArrayList<>();

            for (int i = 0; i < defaultDataList.size(); ++i) {
                DefaultDataBean bean = defaultDataList.get(i);
                String image = getDefaultImage(bean);
                // Example: "a.png" becomes "res/img/xx/g/recommend/a.png", while a path already
                // under that prefix is left as is.
                if (!image.startsWith("res/img/xx/g/recommend/")) {
                    image = "res/img/xx/g/recommend/" + image;
                }

                boolean imageExists = AssetHelper.assetExists(App.getInstance(), image);
                boolean isInstalled = DeviceState.isAppInstalled(bean.getAppKey());
                boolean inBlacklist = this.isDefaultBlacklisted(bean);
                if (imageExists && !isInstalled && !inBlacklist) {
                    setDefaultImage(bean, image);
                    defaultList.add(bean);
                }
            }

            if (defaultList.size() > 0) {
                defaultJson = (new Gson()).toJson(defaultList);
                LogBridge.logMessage(TAG + "getDefault = " + defaultJson);
                return defaultJson;
            }
        }

        LogBridge.logMessage(TAG + "getDefault = null");
        return defaultJson;
    }

    protected void setDefaultImage(DefaultDataBean bean, String image) {
        bean.setImage(image);
    }

    protected String getDefaultImage(DefaultDataBean bean) {
        return bean.getImage();
    }

    /**
     * A default counts as not yet shown when its ident is not in the used list, its app key is not
     * excluded and it is not the host app's own key; when none qualifies, the used list is
     * removed. Empty idents are ignored.
     */
    private void clearUsedDefaults() {
        List<String> blackIdentList = getDefaultIdentList();
        boolean allShown = true;
        if (blackIdentList != null && blackIdentList.size() != 0) {
            List<String> currentList = new ArrayList<>();
            for (String ident : blackIdentList) {
                if (!TextUtils.isEmpty(ident)) {
                    currentList.add(ident);
                }

            }
            List<String> tmpIdents = new ArrayList<>();
            Iterator<String> iterator1 = currentList.iterator();


            while (iterator1.hasNext()) {
                String ident = iterator1.next();
                if (Collections.frequency(tmpIdents, ident) < 1) {
                    tmpIdents.add(ident);
                }
            }

            Iterator<DefaultDataBean> iterator2 = defaultDataList.iterator();

            while (true) {
                DefaultDataBean bean;
                do {
                    do {
                        do {
                            if (!iterator2.hasNext()) {
                                if (allShown) {
                                    clearDefaultList();
                                }
                                return;
                            }

                            bean = iterator2.next();
                        } while (containsString(tmpIdents, bean.getIdent()));
                    } while (isAppKeyInList(bean.getAppKey()));
                } while (App.getInstance().appKey.equals(bean.getAppKey()));

                allShown = false;
            }
        }

    }

    /**
     * Equality test on each element; a null or empty list gives false.
     */
    private boolean containsString(List<String> list, String search) {
        if (list != null && list.size() > 0) {
            Iterator<String> iterator = list.iterator();

            String temp;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                temp = iterator.next();
            } while (!temp.equals(search));

            return true;
        } else {
            return false;
        }
    }

    /**
     * Like getBlackList, returns null rather than an empty list.
     */
    private List<String> getDefaultIdentList() {
        String json = getStringCache(defaultListKey);
        if (!TextUtils.isEmpty(json)) {
            List<String> temps = (new Gson()).fromJson(json, (new TypeToken<List<String>>() {
            }).getType());
            if (temps != null && temps.size() > 0) {
                return temps;
            }
        }

        return null;
    }

    public String getStringCache(String key) {
        return PrefsUtils.getString(key, "");
    }


    private void clearDefaultList() {
        this.removeCache(this.defaultListKey);
    }

    /**
     * Matches the bean's ident against the stored used-ident list.
     */
    private boolean isDefaultBlacklisted(DefaultDataBean defaultData) {
        String ident = defaultData.getIdent();
        List<String> defaultList = getDefaultIdentList();
        if (defaultList != null && defaultList.size() > 0) {
            Iterator<String> blackIterator = defaultList.iterator();

            String blackTemp;
            do {
                if (!blackIterator.hasNext()) {
                    return false;
                }
                blackTemp = blackIterator.next();
            } while (!ident.equals(blackTemp));

            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirrors addBlackItem for defaults, but with no creation marker; an ident already in the list
     * is not added twice, and the show counter key is removed.
     */
    private void addDefaultIdent(String ident) {
        String cacheKey = "selfad_" + this.position + "_" + ident;
        AppLog.logErrorWithTag(this.TAG, "addDefBList ident =" + ident);
        List<String> defaultIdentList;
        if (TextUtils.isEmpty(getStringCache(this.defaultListKey))) {
            defaultIdentList = new ArrayList<>();
            defaultIdentList.add(ident);
            AppLog.logErrorWithTag(this.TAG, "DefBList create");
        } else {
            defaultIdentList = this.getDefaultIdentList();
            if (defaultIdentList != null && defaultIdentList.size() > 0 && !defaultIdentList.contains(ident)) {
                defaultIdentList.add(ident);
            }
        }

        this.removeCache(cacheKey);
        this.saveDefaultIdents(defaultIdentList);
    }

    /**
     * An empty list removes the key rather than storing "[]".
     */
    protected void saveDefaultIdents(List<String> defaultIdentList) {
        if (defaultIdentList != null && defaultIdentList.size() != 0) {
            String blackListJson = (new Gson()).toJson(defaultIdentList);
            this.putCache(this.defaultListKey, blackListJson);
        } else {
            this.removeCache(this.defaultListKey);
        }

    }


    /**
     * Requires a non-empty path ending in ".png" that exists as a file; the empty check comes
     * first, so a null path returns false before endsWith is called.
     */
    protected boolean hasLocalPng(final ADDetailBean currentResource) {
        return !TextUtils.isEmpty(currentResource.getLocalImagePath()) && currentResource.getLocalImagePath().endsWith(".png") && FileCheck.fileExists(currentResource.getLocalImagePath());
    }
}
