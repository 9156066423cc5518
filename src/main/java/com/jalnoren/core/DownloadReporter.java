/*
 * Turns APK download and install events into ad statistics. A single shared instance passes
 * download requests to ApkDownloader and install requests to ApkInstallManager, attaching one of
 * its two lazily built listeners. When a download completes, the task listener reports it and then
 * queues an install of the same file. Each event handler logs the string it was given and asks
 * AdUtils for an ad type. Depending on AdUtils.isAdEnabled, it then sends either an event id
 * through UmengAnalytics or a key through AdUtils.reportAdStat, and a type with no entry in the
 * chosen table sends nothing.
 */
package com.jalnoren.core;

import android.text.TextUtils;

import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.util.AdUtils;
import com.jalnoren.util.AppLog;
import com.jalnoren.download.ApkDownloadInfo;
import com.jalnoren.download.ApkDownloader;
import com.jalnoren.download.ApkInstallListener;
import com.jalnoren.download.ApkInstallManager;
import com.jalnoren.download.DownloadListener;
import com.jalnoren.download.DownloadRequest;

/**
 * 下载行为上报器
 * <p>
 * 分发下载、安装请求，并按广告类型上报下载开始、下载完成、安装、安装完成的统计
 */
public class DownloadReporter {

    /**
     * Built on first use, then reused for every download queued through this instance, so all
     * downloads report to one object and are told apart only by the ApkDownloadInfo each callback
     * receives.
     */
    private DownloadTaskListener taskListener;
    /**
     * Shared in the same way by both install entry points and by the install queued when a
     * download completes; its callbacks read only the request's name.
     */
    private ApkEventListener eventListener;

    // ==================== 对外 API ====================

    /**
     * 单例持有者
     */
    private static class InstanceHolder {
        /**
         * Created when getInstance first touches InstanceHolder, because the JVM initializes a
         * nested class once, on first use, which makes the singleton lazy without explicit
         * locking.
         */
        private static final DownloadReporter instance = new DownloadReporter();
    }

    /**
     * Private so that getInstance is the only source of an instance, which keeps the listener
     * fields shared.
     */
    private DownloadReporter() {
    }

    public static DownloadReporter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 懒加载 DownloadTaskListener
     */
    private DownloadTaskListener getTaskListener() {
        if (taskListener == null) {
            taskListener = new DownloadTaskListener();
        }
        return taskListener;
    }

    /**
     * 懒加载 ApkEventListener
     */
    private ApkEventListener getEventListener() {
        if (eventListener == null) {
            eventListener = new ApkEventListener();
        }
        return eventListener;
    }

    // ==================== 下载入口 ====================

    /**
     * 将下载请求加入队列（fileName 同时作为第二、三个参数）
     */
    public void enqueueDownload(String url, String fileName) {
        // The download-stage statistics later key on info.getFileDesc() and the queued install on
        // info.getFileName(), so the strings given here decide which ad type those statistics
        // resolve to.
        ApkDownloader.getInstance().download(
                new ApkDownloadInfo(url, fileName, fileName, getTaskListener()));
    }

    /**
     * 将下载请求加入队列（指定全部参数）
     */
    public void enqueueDownloadWithPath(String url, String downloadPath, String fileName, String name) {
        // The URL is written through AppLog.logError before queueing; the plainer enqueueDownload
        // logs nothing.
        AppLog.logError("download url = " + url);
        ApkDownloader.getInstance().download(
                new ApkDownloadInfo(url, downloadPath, fileName, name, getTaskListener()));
    }

    // ==================== 外部安装入口 ====================

    /**
     * 构造安装请求并交由安装管理器处理
     */
    public void installDownloaded(String name, String downloadPath) {
        DownloadRequest request = new DownloadRequest(name, downloadPath);
        // The listener routes this request's onDownloaded and onInstalled callbacks to the install
        // statistics, which key on the request name, so name is the string AdUtils parses for the
        // ad type.
        request.setListener(getEventListener());
        ApkInstallManager.getInstance().installDownloaded(request);
    }

    /**
     * 构造安装请求并交由安装管理器的外部安装流程处理
     */
    public void installFromExternal(String name, String downloadPath) {
        DownloadRequest request = new DownloadRequest(name, downloadPath);
        request.setListener(getEventListener());
        // Same request setup as installDownloaded; only the install-manager method differs.
        ApkInstallManager.getInstance().installFromExternal(request);
    }

    // ==================== 内部 Listener ====================

    /**
     * 下载任务监听器
     * <p>
     * - onStart    → 上报下载开始统计
     * - onPaused   → 上报下载开始统计
     * - onComplete → 上报下载完成统计 + 提交安装请求
     */
    private class DownloadTaskListener implements DownloadListener {
        @Override
        public void onStart(ApkDownloadInfo info) {
            handleDownloadStart(info.getFileDesc());
        }

        @Override
        public void onPaused(ApkDownloadInfo info) {
            // A pause goes through the same start handler, so every pause sends another
            // download-start statistic in addition to the one from onStart.
            handleDownloadStart(info.getFileDesc());
        }

        @Override
        public void onComplete(ApkDownloadInfo info) {
            // The completion statistic is sent before the install request is built and handed to
            // the install manager.
            handleDownloadComplete(info.getFileDesc());
            // The install request takes the file name as its name and the descriptor as its path,
            // and ApkEventListener reports on getName. Install statistics therefore key on the
            // file name, while the download statistics above key on the descriptor.
            DownloadRequest request = new DownloadRequest(info.getFileName(), info.getFileDesc());
            request.setListener(getEventListener());
            ApkInstallManager.getInstance().installDownloaded(request);
        }
    }

    /**
     * 安装事件监听器
     * <p>
     * - onInstalled  → 上报安装完成统计
     * - onDownloaded → 上报安装统计
     */
    private class ApkEventListener implements ApkInstallListener {
        @Override
        public void onInstalled(DownloadRequest request) {
            // An installed app yields the install-complete statistic.
            handleInstallComplete(request.getName());
        }

        @Override
        public void onDownloaded(DownloadRequest request) {
            // A downloaded callback counts as the install step and is reported by handleInstall,
            // not as a download statistic.
            handleInstall(request.getName());
        }
    }

    // ==================== 下载开始统计 ====================

    private void handleDownloadStart(String fileDesc) {
        AppLog.logError("apk统计 下载apk" + fileDesc);
        // Starts at 0, so a failing AdUtils.adType leaves it there. Neither switch handles 0, so a
        // descriptor whose type lookup throws reports nothing in either branch, only the test log.
        int adType = 0;
        try {
            adType = AdUtils.adType(fileDesc);
        } catch (Exception e) {
            AppLog.logTest("adType异常");
        }
        // isAdEnabled is checked even when the type lookup failed. It alone picks between the
        // UmengAnalytics event-id table and the AdUtils.reportAdStat key table, and the two tables
        // cover different types.
        if (AdUtils.isAdEnabled(fileDesc)) {
            sendDownloadStartStat(adType, fileDesc);
        } else {
            sendDownloadStartFallback(adType, fileDesc);
        }
    }

    /**
     * Each handled type maps to one fixed event id. The value sent with it is AdUtils.adName of
     * the descriptor, which is fetched before the switch for every type.
     */
    private void sendDownloadStartStat(int adType, String fileDesc) {
        String eventId = "";
        boolean hasValue = true;
        String value = AdUtils.adName(fileDesc);
        switch (adType) {
            case 1:
                eventId = "D5DF1AE929D342BF75BA5DE593AE1624";
                break;
            case 3:
                eventId = "CD5F7EAA694DDD5067695067E9C890D9";
                break;
            case 4:
                eventId = "506fc43f480f4041b7de0f70f3474a45";
                break;
            case 10:
                eventId = "979A6A675068616AE03021DB81CE7D85";
                break;
            case 16:
                // Type 16 has two ids, chosen by the second element of AdUtils.adNamePlatform:
                // exactly the string "1" picks the first, and anything else, null included, picks
                // the second.
                eventId = "1".equals(AdUtils.adNamePlatform(fileDesc)[1])
                        ? "7212A43813D42ADA2C0E5FC24C74A4EF"
                        : "1027661357BD67EE539DE41B3D95A0B9";
                break;
            case 17:
                eventId = "215A7D179D99EE45F48FE930B6CD308D";
                break;
            case 18:
                eventId = "FA2686923259F77CBB7778B377F506E5";
                break;
            default:
                hasValue = false;
                break;
        }
        // Types outside 1, 3, 4, 10, 16, 17 and 18 leave eventId empty and send nothing. For
        // example, type 2, which the fallback table does map, is silent here.
        if (!TextUtils.isEmpty(eventId)) {
            UmengAnalytics.getInstance().onEventWithValueRecorded(eventId, value, hasValue);
        }
    }

    private void sendDownloadStartFallback(int adType, String fileDesc) {
        String key = "";
        // The switch has no default, so any type outside 1, 2, 3, 4, 6, 7, 8 and 13 keeps key
        // empty.
        switch (adType) {
            case 1:
                key = "d716026a67684c4895e7ff0db8917512";
                break;
            case 2:
                key = "aeb35d2b061641c58cd7ae90d5d09b85";
                break;
            case 3:
                key = "47bc5f5a68794230b2951bc2becb7da4";
                break;
            case 4:
                key = "197E95300C8A815ED700341882333136";
                break;
            case 6:
                key = "9F262CFBF94781AEE6DB8963E1D8AEF8";
                break;
            case 7:
                key = "E610E0B2805E88ABA67D874D28D7D7B3";
                break;
            case 8:
                key = "104A9E4066991C403CE0B181EC70792E";
                break;
            case 13:
                key = "0B102EEA3541B13D399A79ACED0E5B2C";
                break;
        }
        if (!TextUtils.isEmpty(key)) {
            // The descriptor goes with the key, so AdUtils.reportAdStat receives the same string
            // the type was parsed from.
            AdUtils.reportAdStat(key, fileDesc);
        }
    }

    // ==================== 下载完成统计 ====================

    private void handleDownloadComplete(String fileDesc) {
        // Mirrors handleDownloadStart and differs only in the log text and the two tables it
        // dispatches to.
        AppLog.logError("apk统计 下载完成" + fileDesc);
        int adType = 0;
        try {
            adType = AdUtils.adType(fileDesc);
        } catch (Exception e) {
            AppLog.logTest("adType异常");
        }
        if (AdUtils.isAdEnabled(fileDesc)) {
            sendDownloadCompleteStat(adType, fileDesc);
        } else {
            sendDownloadCompleteFallback(adType, fileDesc);
        }
    }

    /**
     * Same type set and type-16 split as the download-start table, but with completion ids.
     */
    private void sendDownloadCompleteStat(int adType, String fileDesc) {
        String eventId = "";
        boolean hasValue = true;
        String value = AdUtils.adName(fileDesc);
        switch (adType) {
            case 1:
                eventId = "CEBB467BBF3665B9C0884C96883893B8";
                break;
            case 3:
                eventId = "C74D1139D51F0BDD27A3EDCC11A36529";
                break;
            case 4:
                eventId = "0a0fc36e654d4a3da017da3f8cd85abf";
                break;
            case 10:
                eventId = "91837DBFB8AA9764A5BECDDC4D419A73";
                break;
            case 16:
                eventId = "1".equals(AdUtils.adNamePlatform(fileDesc)[1])
                        ? "83EF66D866A4CD449DF49E66A2CD20CA"
                        : "016C9FD9A2ECCC3E4031804D8FD0EBD4";
                break;
            case 17:
                eventId = "7BC0C0B33BEC5CA62DDF1B512353623B";
                break;
            case 18:
                eventId = "5098F7C0280058B4DD9689C9B221A55E";
                break;
            default:
                hasValue = false;
                break;
        }
        if (!TextUtils.isEmpty(eventId)) {
            UmengAnalytics.getInstance().onEventWithValueRecorded(eventId, value, hasValue);
        }
    }

    /**
     * Covers the download-start fallback types plus 14, so a type-14 descriptor reports completion
     * here but no start.
     */
    private void sendDownloadCompleteFallback(int adType, String fileDesc) {
        String key = "";
        switch (adType) {
            case 1:
                key = "418e3b49b3ba493dae094fa0d55e434c";
                break;
            case 2:
                key = "ce0cb2ba893141279cfd1b2037759d8f";
                break;
            case 3:
                key = "ae74ab1a57ff43e78195b5c93089ec61";
                break;
            case 4:
                key = "660AFD568192E1F9D8FB48222CCE589E";
                break;
            case 6:
                key = "2858F0B69DE0270340DE6804BBEDA575";
                break;
            case 7:
                key = "F3511999C7AD97C7895AF27048FAB1F4";
                break;
            case 8:
                key = "BB98D092DCECE1B43D8EF4D8A7008511";
                break;
            case 13:
                key = "247CF3DC7F1324D130F2E48DE3EFAC86";
                break;
            case 14:
                key = "66bbf29f0322412bbfe52fcc0bc96e6c";
                break;
        }
        if (!TextUtils.isEmpty(key)) {
            AdUtils.reportAdStat(key, fileDesc);
        }
    }

    // ==================== 安装统计 ====================

    private void handleInstall(String name) {
        // Called from ApkEventListener.onDownloaded with the request name, using the same
        // lookup-and-dispatch pattern as the download handlers.
        AppLog.logError("apk统计 安装apk" + name);
        int adType = 0;
        try {
            adType = AdUtils.adType(name);
        } catch (Exception e) {
            AppLog.logTest("adType异常");
        }
        if (AdUtils.isAdEnabled(name)) {
            sendInstallStat(adType, name);
        } else {
            sendInstallFallback(adType, name);
        }
    }

    /**
     * Same seven types and type-16 split as the other event-id tables.
     */
    private void sendInstallStat(int adType, String name) {
        String eventId = "";
        boolean hasValue = true;
        String value = AdUtils.adName(name);
        switch (adType) {
            case 1:
                eventId = "22862B4BB7CB9A61EA7E4CAFA57E849A";
                break;
            case 3:
                eventId = "A8D5B9855138B4FA329A3596CE14FDB1";
                break;
            case 4:
                eventId = "90d37c348db042468964b36dbc1c30d7";
                break;
            case 10:
                eventId = "DEBC6243D778CEB3EDA7E70E5933E40A";
                break;
            case 16:
                eventId = "1".equals(AdUtils.adNamePlatform(name)[1])
                        ? "333A15A044209678BE5ACE259CB5372A"
                        : "90940EBA7065DFE530427F4E5285676D";
                break;
            case 17:
                eventId = "87E5619D38B9101A08D423DEC7E1E261";
                break;
            case 18:
                eventId = "FE3B30EC5EF1D2734FAA73FD2D622871";
                break;
            default:
                hasValue = false;
                break;
        }
        if (!TextUtils.isEmpty(eventId)) {
            UmengAnalytics.getInstance().onEventWithValueRecorded(eventId, value, hasValue);
        }
    }

    /**
     * Same types as the download-start fallback, without 14, and with type 8 split into two keys.
     */
    private void sendInstallFallback(int adType, String name) {
        String key = "";
        switch (adType) {
            case 1:
                key = "0a61410f0f0e482192367048c552944d";
                break;
            case 2:
                key = "6d892f1805c24e87b1c2874fe9e11812";
                break;
            case 3:
                key = "14064e42231447ea9bb53c75c4d309e4";
                break;
            case 4:
                key = "78114F2CD1490EC2C242639999597EE4";
                break;
            case 6:
                key = "7870B4D23B731C877E401DD24CA7E051";
                break;
            case 7:
                key = "066738AB89E76BCFF35ACBAB56E1E058";
                break;
            case 8:
                // Type 8 picks between two keys by whether AdUtils.adTypeItem returns exactly the
                // literal 大全; any other result, null included, takes the second key.
                if ("大全".equals(AdUtils.adTypeItem(name))) {
                    key = "9AFE9AC02CE4C5F06EE80AFDFA8E075A";
                } else {
                    key = "ddd74ab3f4554463a73b1b0a204871d7";
                }
                break;
            case 13:
                key = "F1BFD70F071797A2AF98AC3FF00DD6A5";
                break;
        }
        if (!TextUtils.isEmpty(key)) {
            AdUtils.reportAdStat(key, name);
        }
    }

    // ==================== 安装完成统计 ====================

    private void handleInstallComplete(String name) {
        // Same flow as handleInstall, triggered by ApkEventListener.onInstalled.
        int adType = 0;
        AppLog.logError("apk统计 安装完成" + name);
        try {
            adType = AdUtils.adType(name);
        } catch (Exception e) {
            AppLog.logTest("adType异常");
        }
        if (AdUtils.isAdEnabled(name)) {
            sendInstallCompleteStat(adType, name);
        } else {
            sendInstallCompleteFallback(adType, name);
        }
    }

    /**
     * Same seven types and type-16 split as the other event-id tables, with install-complete ids.
     */
    private void sendInstallCompleteStat(int adType, String name) {
        String eventId = "";
        boolean hasValue = true;
        String value = AdUtils.adName(name);
        switch (adType) {
            case 1:
                eventId = "1AB17F2743BC86FA7DD09E56A7D1590B";
                break;
            case 3:
                eventId = "EE15E6B95E5E8B62BD124CE208FFD38E";
                break;
            case 4:
                eventId = "72714c0024874531b47474af4525d33c";
                break;
            case 10:
                eventId = "FE5D411A52D1EEB82AF0C0770501CC97";
                break;
            case 16:
                eventId = "1".equals(AdUtils.adNamePlatform(name)[1])
                        ? "706429DFBD24CD73A97B1F05B3632D11"
                        : "AD0F956C5F2C5735B1F0940440C5B194";
                break;
            case 17:
                eventId = "36FF2C069475C9EA884B610DB6B2A0ED";
                break;
            case 18:
                eventId = "3A4023936E2F459B18A5952565877583";
                break;
            default:
                hasValue = false;
                break;
        }
        if (!TextUtils.isEmpty(eventId)) {
            UmengAnalytics.getInstance().onEventWithValueRecorded(eventId, value, hasValue);
        }
    }

    /**
     * The widest fallback table: the install types plus 14, 20, 21, 30 and 31.
     */
    private void sendInstallCompleteFallback(int adType, String name) {
        String key = "";
        switch (adType) {
            case 1:
                key = "b166bb0133864069b0e59fced80d472b";
                break;
            case 2:
                key = "0ac06b84f9db40af997102c13e6d0902";
                break;
            case 3:
                key = "d216e70441ed4889b127cba5a53abeee";
                break;
            case 4:
                key = "644828FAEA3E62B2ECCF974B998076B2";
                break;
            case 6:
                key = "094F6C2B22CECF64B0AE3E60362292F3";
                break;
            case 7:
                key = "918B242C6C63C776936B3C5EB149F675";
                break;
            case 8:
                if ("大全".equals(AdUtils.adTypeItem(name))) {
                    key = "9EA7A9BE9973E439E7E9EE7993A53229";
                } else {
                    key = "6a46a24d45134409adf8154859f27bbd";
                }
                break;
            case 13:
                key = "F65A8043B674C752E4D40F86854CE80C";
                break;
            case 14:
                key = "d4e9e80e14b249fa9870168d8d6fceaa";
                break;
            case 20:
                key = "64668AD6E127937DEA9305F103011857";
                break;
            case 21:
                key = "CA8684377176AF03EC9ECAC957E3F723";
                break;
            case 30:
                key = "89E51301C2677AD17387DCDFFCE7B621";
                break;
            case 31:
                // Type 31 sets no key and calls AdUtils.handleAdSpecial instead, so the
                // reportAdStat call below is skipped for it.
                AdUtils.handleAdSpecial(name);
                break;
        }
        // An empty key, left by unmapped types and by type 31, sends nothing.
        if (!TextUtils.isEmpty(key)) {
            AdUtils.reportAdStat(key, name);
        }
    }
}
