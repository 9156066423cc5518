package com.jalnoren.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.core.DownloadReporter;
import com.jalnoren.bridge2.LogBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用市场与渠道相关
 */
@SuppressWarnings("deprecation")
public class MarketUtils {

    public static final int channelXiaomi = 7;
    /**
     * 其它
     */
    public static final int channelExtra = 8;
    /**
     * 外国市场,对应渠道A005
     */
    public static final int channelGooglePlay = 1;
    /**
     * 外国市场,对应渠道A022
     */
    public static final int channelSamsung = 3;
    /**
     * 外国市场,对应渠道A030
     */
    public static final int channelGooglePlayAlt = 2;
    /**
     * 国内市场华为渠道包,对应渠道A023
     */
    public static final int channelHuawei = 4;
    /**
     * 国内市场华为SDK渠道包,对应渠道A023_SDK
     */
    public static final int channelHuaweiSdk = 5;
    public static final int channelOppo = 6;

    /**
     * 列出手机中的专门的应用市场软件
     */
    public static ArrayList<String> listMarketPackages() {
        ArrayList<String> markets = new ArrayList<>();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MARKET);
        // Asks for every activity that answers ACTION_MAIN with CATEGORY_APP_MARKET; an empty
        // result means no installed app declares that category.
        List<ResolveInfo> resolveInfo = App.getInstance()
                .getPackageManager()
                .queryIntentActivities(intent, 0);
        // Each resolved activity adds its package with no de-duplication, so a store exposing two
        // such activities appears twice in the list.
        for (int i = 0, size = resolveInfo.size(); i < size; i++) {
            ActivityInfo ai = resolveInfo.get(i).activityInfo;
            String packageName = ai.packageName;
            markets.add(packageName);
        }
        return markets;
    }

    /**
     * 根据不同的渠道启动应用市场
     */
    public static void launchMarketByChannel(String pkg) {
        // The channel code is read once per call; with a null or empty pkg nothing happens,
        // otherwise the trimmed name goes to the handler for that code.
        String channelCode = App.getInstance().channelCode;
        if (!TextUtils.isEmpty(pkg)) {
            String trimmedPkg = pkg.trim();
            // A002, A003, A004 and A016 use their own store only when it is installed and
            // otherwise fall back to openMarketDetail; A022 goes straight to the store's web URL;
            // unlisted codes use openMarketDetail directly.
            switch (channelCode) {
                case "A002":
                    openQihooOrBrowser(trimmedPkg);
                    break;

                case "A003":
                    openTencentOrBrowser(trimmedPkg);
                    break;

                case "A004":
                    openXiaomiOrBrowser(trimmedPkg);
                    break;

                case "A016":
                    openOppoOrBrowser(trimmedPkg);
                    break;

                case "A022":
                    openSamsungDirect(trimmedPkg);
                    break;

                case "A005":
                case "A030":
                    // The empty ref makes openMarketWithReferrer take its fixed fallback source
                    // instead of a 900_ suffix.
                    openMarketWithReferrer(trimmedPkg, "");
                    break;

                case "A023_SDK":
                case "A023":
                    // 华为渠道使用未去空格的包名
                    openHuaweiMarket(pkg);
                    break;
                default: {
                    //默认打开应用详情页
                    openMarketDetail(trimmedPkg);
                }
                break;
            }
        }
    }

    /**
     * 打开小米商店
     */
    public static void openXiaomiMarket(String pkg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
            // context rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + pkg));
            // setPackage limits resolution to that one store; if it is not installed,
            // startActivity throws ActivityNotFoundException, which the catch only prints.
            intent.setPackage("com.xiaomi.market");
            App.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开google play商店
     */
    public static void openGooglePlayMarket(String pkg) {
        try {
            // pkg may already carry a referrer query, as openMarketWithReferrer passes
            // "name&referrer=...", so it is appended after id= without encoding.
            AppLog.logTest("openGoogleMarket:" + pkg);
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.android.vending");
            App.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开华为商店
     */
    public static void openHuaweiMarket(String pkg) {
        try {
            Intent intent = new Intent();
            intent.setAction("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage("com.huawei.appmarket");
            Bundle bundle = new Bundle();
            bundle.putString("APP_PACKAGENAME", pkg);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 小米市场是否安装
     */
    public static boolean isXiaomiMarketInstalled() {
        return isPackageInstalled(App.getInstance(), "com.xiaomi.market");
    }

    /**
     * 华为市场是否安装
     */
    public static boolean isHuaweiMarketInstalled() {
        return isPackageInstalled(App.getInstance(), "com.huawei.appmarket");
    }

    /**
     * Google play 是否安装
     */
    public static boolean isGooglePlayInstalled() {
        return isPackageInstalled(App.getInstance(), "com.android.vending");
    }

    /**
     * 360应用商店是否安装
     */
    public static boolean isQihooMarketInstalled() {
        return isPackageInstalled(App.getInstance(), "com.qihoo.appstore");
    }

    /**
     * OPPO商店是否安装
     */
    public static boolean isOppoMarketInstalled() {
        return isPackageInstalled(App.getInstance(), "com.oppo.market");
    }

    /**
     * 是否安装了分发市场
     */
    public static boolean isMarketAvailable() {
        // Starts false, so codes without a case, such as A002 or A003, report no market.
        boolean result = false;
        String channelCode = App.getInstance().channelCode;
        switch (channelCode) {
            case "A004":
                // For A004 the answer comes from the saved download state in isDownloadCompleted,
                // not from whether the store package is installed.
                result = isDownloadCompleted();
                break;

            case "A005":
            case "A030":
                result = isGooglePlayInstalled();
                break;

            case "A022":
                result = isSamsungAppsInstalled();
                break;

            case "A023_SDK":
            case "A023":
                result = isHuaweiMarketInstalled();
                break;

            case "A016":
                result = isOppoMarketInstalled();
                break;
        }
        return result;
    }

    /**
     * 打开渠道商店
     */
    public static void openMarketByChannel(String pkg) {
        // Unlike launchMarketByChannel, this calls the store opener with no install check or
        // fallback and passes pkg untrimmed; unlisted codes do nothing, and a missing store ends
        // in the opener's caught exception.
        String channelCode = App.getInstance().channelCode;
        switch (channelCode) {
            case "A004":
                openXiaomiMarket(pkg);
                break;

            case "A005":
            case "A030":
                openGooglePlayMarket(pkg);
                break;

            case "A022":
                openSamsungStore(pkg);
                break;

            case "A023_SDK":
            case "A023":
                openHuaweiMarket(pkg);
                break;

            case "A016":
                openOppoMarket(pkg);
                break;
        }
    }

    /**
     * 三星商店是否安装
     */
    public static boolean isSamsungAppsInstalled() {
        return isPackageInstalled(App.getInstance(), "com.sec.android.app.samsungapps");
    }

    /**
     * 打开360应用商店
     */
    public static void openQihooMarket(String pkg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + pkg));
            intent.setPackage("com.qihoo.appstore");
            App.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 腾讯应用商店是否安装
     */
    public static boolean isTencentMarketInstalled() {
        return isPackageInstalled(App.getInstance(), "com.tencent.android.qqdownloader");
    }

    /**
     * 打开腾讯应用商店
     *
     * @param pkg 包名
     */
    public static void openTencentMarket(String pkg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + pkg));
            intent.setPackage("com.tencent.android.qqdownloader");
            App.getInstance().startActivity(intent);
            AppLog.logTest("openTencentMarket:" + pkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开OPPO应用商店
     *
     * @param pkg 包名
     */
    public static void openOppoMarket(String pkg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + pkg));
            intent.setPackage("com.oppo.market");
            App.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开三星商店
     */
    public static void openSamsungStore(String pkg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // An http URL with no target package, so whichever app handles it, a browser or the
            // store, opens the page; pkg becomes the appId query value.
            intent.setData(Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId=" + pkg));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断是否安装了对应的包
     *
     * @param context 上下文
     * @param pkgName 包名
     */
    public static boolean isPackageInstalled(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            // A missing package throws NameNotFoundException, which is logged and leaves
            // packageInfo null, so the result is false; any other exception reaches the caller.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logDebug(pkgName + "is not exist");
        }
        if (packageInfo != null) {
            return true;
        }

        return false;
    }

    /**
     * 在GooglePlay中按developerId搜索发布者，developerId为空时打开developerName对应的开发者主页
     *
     * @param developerId   开发者ID
     * @param developerName 开发者名称
     * @param requestCode   请求码
     */
    public static void openDeveloperPage(String developerId,
                                         String developerName, int requestCode) {
        Activity currentActivity = App.getInstance().activity;
        Uri uri = Uri.parse("market://search?q=pub:" + developerId);
        if (developerId == null || "".equals(developerId)) {
            uri = Uri.parse("https://play.google.com/store/apps/dev?id="
                    + developerName);
        }
        // When no market handler exists, any exception from the start, including a null
        // currentActivity, is caught and logged as a network error. The other branch catches
        // nothing.
        if (!canResolveMarketIntent()) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                currentActivity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                AppLog.logError("network error !");
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 设备是否能够解析app market intent
     */
    public static boolean canResolveMarketIntent() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));
        List<ResolveInfo> resolveInfoForIntent = App.getInstance()
                .getPackageManager().queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfoForIntent.size() != 0;
    }

    /**
     * 打开应用商店中指定的应用详情页
     *
     * @param pkg 包名
     */
    public static void openMarketPage(String pkg) {
        // pkg is trimmed into the details URI; both branches start the same intent and differ only
        // in whether a failed start is logged (no handler found) or thrown to the caller (handler
        // found).
        Uri uri = Uri.parse("market://details?id=" + pkg.trim());
        if (!canResolveMarketIntent()) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(uri);
                App.getInstance().startActivity(intent);
            } catch (Exception e) {
                AppLog.logError("network error !");
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().startActivity(intent);
        }
    }

    /**
     * Shared by downloadAppThrottled and downloadAppByChannel, so an accepted call to either
     * blocks both for 1000 ms, and dropped calls leave it unchanged. Starting at -1 lets the first
     * call through. Example: calls at 5000, 5600 and 6000 ms run, are dropped, and run.
     */
    private static long lastActionTime = -1L;

    /**
     * 启动应用商店，附带下载参数
     *
     * @param href 分发跳转链接地址
     * @param pkg  包名
     * @param path 分发包下载路径地址
     * @param ref  追投渠道推荐类型下载地址
     */
    public static void downloadAppThrottled(String href, String pkg, String path, String ref, Integer type) {
        long now = System.currentTimeMillis();
        if (now - lastActionTime >= 1000) { // 1秒内不允许重复触发
            lastActionTime = now;
            // The request is reported before any branch, so a call that then does nothing, for
            // example with no network, is still counted.
            DownloadStatistics.reportDownloadRequest(ref, pkg);
            // pkg is still untrimmed here; the DeviceState checks use it as given, and only the
            // network branch trims it.
            if (DeviceState.isDownloaded(pkg)) { // 软件已下载
                // An already downloaded package only has its flag cleared; no store or download is
                // started.
                DeviceState.setDownloaded(pkg, false);
            } else if (DeviceState.isDownloading(pkg)) { // 软件下载中
                DeviceState.startDownload(pkg, ref);
            } else if (NetworkUtil.isNetworkAvailable()) {
                pkg = pkg.trim();
                // Maps the channel code to a local case number; an unlisted code keeps -1, which
                // the second switch sends to downloadByChannel. Example: A023_SDK gives 5 and
                // reaches openHuaweiOrDownload.
                byte status = -1;
                switch (App.getInstance().channelCode) {
                    case "A004":
                        status = 0;
                        break;

                    case "A005":
                        status = 1;
                        break;

                    case "A022":
                        status = 3;
                        break;

                    case "A023_SDK":
                        status = 5;
                        break;

                    case "A023":
                        status = 4;
                        break;

                    case "A016":
                        status = 6;
                        break;

                    case "A030":
                        status = 2;
                        break;
                }
                switch (status) {
                    case 0: // 小米渠道
                        // Only reached for A004, so the isDownloadCompleted check inside
                        // launchMarketOrDownload sees the matching channel.
                        launchMarketOrDownload(href, pkg, path, ref, type);
                        break;

                    case 1: // 启动googlePlay
                    case 2:
                        openMarketWithReferrer(pkg, ref);
                        break;

                    case 3: // 启动三星商店
                        openSamsungDirect(pkg);
                        break;

                    case 4: // 启动华为商店
                    case 5:
                        // 1.安装了华为市场，则打开华为市场，2.没有安装华为市场，则分发
                        openHuaweiOrDownload(href, pkg, path, ref);
                        break;

                    case 6: // OPPO商店
                        openOppoOrDownload(href, pkg, path, ref);
                        break;

                    default:
                        downloadByChannel(href, pkg, path, ref, type);
                        break;
                }
            }
        }
    }

    /**
     * 启动应用商店，附带下载参数
     *
     * @param href 分发跳转链接地址
     * @param pkg  包名
     * @param path 分发包下载路径地址
     * @param ref  追投渠道推荐类型下载地址
     */
    public static void downloadAppByChannel(String href, String pkg, String path, String ref, Integer type) {
        long now = System.currentTimeMillis();
        if (now - lastActionTime >= 1000) { // 1秒内不允许重复触发
            lastActionTime = now;
            // Routes like downloadAppThrottled but without the statistics report or the
            // downloaded-package branch; a package that is still downloading goes to
            // DeviceState.openDownloadedFile instead.
            if (DeviceState.isDownloading(pkg)) {
                DeviceState.openDownloadedFile(pkg);
            } else if (NetworkUtil.isNetworkAvailable()) {
                pkg = pkg.trim();
                String channelCode = App.getInstance().channelCode;
                // Switches on the code directly; unlisted codes go to downloadByChannel with the
                // caller's type.
                switch (channelCode) {
                    case "A004":
                        launchMarketOrDownload(href, pkg, path, ref, type);
                        break;

                    case "A005":
                    case "A030":
                        openMarketWithReferrer(pkg, ref);
                        break;

                    case "A022":
                        openSamsungDirect(pkg);
                        break;

                    case "A023_SDK":
                    case "A023":
                        // 安装了华为市场则打开市场，否则分发
                        openHuaweiOrDownload(href, pkg, path, ref);
                        break;

                    case "A016":
                        openOppoOrDownload(href, pkg, path, ref);
                        break;
                    default:
                        downloadByChannel(href, pkg, path, ref, type);
                        break;
                }
            }
        }
    }

    /**
     * 小米渠道分发包已下载完成时打开小米商店，否则分发下载
     */
    private static void launchMarketOrDownload(String href, String pkg, String path, String ref, Integer type) {
        //跳转Store
        if (isDownloadCompleted()) {
            // openXiaomiOrBrowser still falls back to openMarketDetail when the store package is
            // missing.
            openXiaomiOrBrowser(pkg);
        } else { //下载
            downloadByChannel(href, pkg, path, ref, type);
        }

    }

    /**
     * 分发包已下载成功
     */
    private static boolean isDownloadCompleted() { //仅用于小米渠道
        // True only when the channel is A004 and the saved download_state is "2"; a missing
        // preference reads as "1", so the result is false until a state has been saved.
        return TextUtils.equals("A004",
                App.getInstance().channelCode)
                && TextUtils.equals("2",
                PrefsUtils.getString("download_state",
                        getDefaultDownloadState()));
    }

    private static String getDefaultDownloadState() {
        return "1";
    }

    /**
     * 跳转应用市场指定包名商店,并且上传渠道号
     */
    public static void openMarketWithReferrer(String pkg, String ref) {
        if (!TextUtils.isEmpty(pkg)) {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(ref)
                    && ref.startsWith("900_")) { //例如：900_A028
                builder.append(pkg)
                        .append("&referrer=utm_source%3D")
                        .append(ref.substring("900_".length(), ref.length()));
            } else {
                // Any ref that is empty or lacks the 900_ prefix yields the fixed source value 其他.
                builder.append(pkg).append("&referrer=utm_source%3D其他");
            }
            builder.append("%26utm_medium%3D")
                    .append(App.getInstance().channelCode)
                    .append("%26utm_campaign%3D")
                    .append(App.getInstance().campaign)
                    .append("%26utm_term%3D")
                    .append(App.getTrackingInfo().getTerm());

            AppLog.logTest(builder.toString());
            if (isGooglePlayInstalled()) { //用户安装了Google Play
                LogBridge.logMessage("utm跟踪:" + builder); //日志桥接
                openGooglePlayMarket(builder.toString());
            } else { //否则打开通用的应用详情页
                openMarketDetail(builder.toString());
            }
        }
    }

    /**
     * 360应用商店
     */
    private static void openQihooOrBrowser(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            // Each *OrBrowser helper checks the store package first, so the targeted intent is
            // sent only when it can resolve; otherwise the generic details page is tried.
            if (isQihooMarketInstalled()) {
                openQihooMarket(pkg);
            } else {
                openMarketDetail(pkg);
            }
        }
    }

    /**
     * 腾讯应用商店
     */
    private static void openTencentOrBrowser(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            if (isTencentMarketInstalled()) {
                openTencentMarket(pkg);
            } else {
                openMarketDetail(pkg);
            }
        }
    }

    /**
     * 小米应用商店
     */
    private static void openXiaomiOrBrowser(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            if (isXiaomiMarketInstalled()) {
                openXiaomiMarket(pkg);
            } else {
                openMarketDetail(pkg);
            }
        }
    }

    /**
     * OPPO应用商店
     */
    private static void openOppoOrBrowser(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            if (isOppoMarketInstalled()) {
                openOppoMarket(pkg);
            } else {
                openMarketDetail(pkg);
            }
        }
    }

    /**
     * 三星应用商店
     */
    private static void openSamsungDirect(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            // There is no install check: the http URL is not tied to a store package.
            openSamsungStore(pkg);
        }
    }

    /**
     * 华为应用商店
     */
    private static void openHuaweiOrDownload(String href, String pkg, String path, String ref) {
        if (!TextUtils.isEmpty(pkg)) {
            // Without the store, downloadViaService takes over, and it in turn falls back to
            // openMarketDetail when background download is off or href or path is empty.
            if (isHuaweiMarketInstalled()) {
                openHuaweiMarket(pkg);
            } else {
                downloadViaService(href, pkg, path, ref);
            }
        }
    }

    /**
     * OPPO商店
     */
    private static void openOppoOrDownload(String href, String pkg, String path, String ref) {
        if (!TextUtils.isEmpty(pkg)) {
            if (isOppoMarketInstalled()) {
                openOppoMarket(pkg);
            } else {
                downloadViaService(href, pkg, path, ref);
            }
        }
    }

    /**
     * 按下载类型处理
     */
    private static void downloadByChannel(String href, String pkg, String path, String ref, int type) {
        // type picks the action: 1 queues a background download, 2 opens the details page, and 4
        // passes href and 0 to DeviceState.setDownloadState; any other value does nothing.
        switch (type) {
            case 1: // 分发
                downloadViaService(href, pkg, path, ref);
                break;

            case 2: // 链接跳转
                openMarketDetail(pkg);
                break;

            case 4:
                DeviceState.setDownloadState(href, 0);
                break;
        }
    }

    /**
     * 请求后台分发服务下载
     *
     * @param path 下载连接
     * @param ref  推荐类型标记
     */
    public static void downloadViaService(String href, String pkg, String path, String ref) {
        // All three conditions must hold to queue the download. Example: download enabled and href
        // set but path empty falls back to the details page.
        if (DeviceState.isDownloadEnabled() && !TextUtils.isEmpty(href)
                && !TextUtils.isEmpty(path)) { //后台下载可用
            DownloadReporter.getInstance().enqueueDownloadWithPath(href, pkg, path, ref);
        } else { //打开应用详情页
            openMarketDetail(pkg);
        }
    }

    /**
     * 根据给定的包名打开对应商店的应用详情页(包名有效的情况下)
     *
     * @param pkg 包名
     */
    public static void openMarketDetail(final String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            try {
                // The start is posted to the main thread; this outer catch covers only the
                // posting, while failures inside the Runnable meet its own catches. pkg is checked
                // for emptiness before posting and trimmed only inside.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = Uri.parse("market://details?id=" + pkg.trim());
                        // In offline mode, a failed start shows the network error string. In
                        // online mode, it is only printed.
                        if (!DeviceState.isOnlineMode()) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(uri);
                                App.getInstance().startActivity(intent);
                            } catch (Exception e) {
                                ErrorReporter.report(ThreadUtils.getString("bb_network_not_available"));
                            }
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                App.getInstance().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
