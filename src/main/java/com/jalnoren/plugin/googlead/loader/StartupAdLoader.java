/*
 * Loads the startup screen self ad. startDownload places each ad's image under the storage root at
 * /v922bbzmt/startup/<ident> and downloads it through the superclass's downloadImage. It sends
 * analytics events on prepare and on success, and reports success through onAdDisplayed.
 * getValidImage decides whether one bean may be shown and returns it as a flat JSON object, or an
 * empty string. The screen orientation read from App picks between the vertical and the normal
 * image, both for downloads and for default ads.
 */
package com.jalnoren.plugin.googlead.loader;

import com.jalnoren.app.App;
import com.jalnoren.app.AppPaths;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.core.SelfAdManager;
import com.jalnoren.plugin.googlead.bean.ADDetailBean;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.util.AdSwitch;
import com.jalnoren.util.DeviceState;
import com.jalnoren.util.FileCheck;
import com.jalnoren.util.AppLog;
import com.jalnoren.download.DownloadInfo;

/**
 * 开屏自有广告加载器
 */
public class StartupAdLoader extends SelfAdLoader {

    public StartupAdLoader() {
        TAG = "开屏";
        baseDir = "startup/";
        super.init(1);
    }

    @Override
    protected void startDownload(ADDetailBean bean) {
        prepareAndDownload(bean);
    }

    /**
     * The relative path is set first because the folder path is built from it. Example: ident 42
     * gives /v922bbzmt/startup/42, and the folder becomes root/v922bbzmt/startup/42; no slash is
     * added since the relative path starts with one.
     */
    private void prepareAndDownload(ADDetailBean bean) {
        // 存放路径：v922bbzmt/startup/ident
        bean.setRelativePath("/v922bbzmt/" + baseDir + bean.getIdent());
        // 构建完整路径
        bean.setFolderPath(AppPaths.Storage.rootPath + bean.getRelativePath());
        // Download failure is ignored here. Only the prepare and success callbacks act.
        downloadImage(bean, null, new ImageCallback() {
            @Override
            public void onPrepare(ADDetailBean bean) {
                UmengAnalytics.getInstance().onEvent("F6488AC37A1D2D5675B398EF9C9E2921");
            }

            @Override
            public void onDownloadFail(ADDetailBean bean, DownloadInfo downloadInfo) {

            }

            // onAdDisplayed is reached only after a successful image download.
            @Override
            public void onDownloadSuccess(ADDetailBean bean, DownloadInfo downloadInfo) {
                UmengAnalytics.getInstance().onEvent("038E78A991AC3F4F0C0C5E8BCD313C3C");
                // 展示回调
                onAdDisplayed(bean);
            }
        });
    }


    @Override
    protected String getValidImage(ADDetailBean bean) {
        // With the switch off it returns an empty string without checking the bean.
        return AdSwitch.isStartupEnabled() ? getValidAdJson(bean) : "";
    }

    @Override
    public String getImageUrl(ADDetailBean bean) {
        // The same orientation rule is used in getDefaultImage and setDefaultImage, so downloaded
        // and default images stay in one orientation.
        return App.getInstance().isVertical ? bean.getVerticalImage() : bean.getImage();
    }

    /**
     * 获取符合条件的广告数据
     *
     * @return 符合条件的广告数据
     */
    private String getValidAdJson(ADDetailBean bean) {
        String jsonData = "";
        boolean isInBlackList = isInBlackList(bean);
        // Shown only if the bean is non-null, in its time range, its app is not installed, it is
        // not blacklisted, the file named by getImage() exists and isFolderChanged reports no
        // change. Any failed test gives an empty string.
        if (bean == null
                || !isInTimeRange(bean)
                || DeviceState.isAppInstalled(bean.getAppKey())
                || isInBlackList
                || !FileCheck.fileExists(bean.getImage())
                || isFolderChanged(bean)) {
            // 不满足展示条件
            jsonData = "";
        } else {
            jsonData = buildAdJson(bean);
        }
        return jsonData;
    }


    /**
     * 构建开屏广告参数格式
     *
     * @param bean 开屏广告实体类
     * @return 开屏广告参数
     */
    private String buildAdJson(ADDetailBean bean) {
        // Every value is written as a JSON string, so showNum 3 becomes "3", and a null getter
        // result becomes "null" through string concatenation. Values are inserted without
        // escaping, so each must be free of quotes and backslashes for the result to parse as
        // JSON.
        String jsonData = "{\"adType\":\"" + bean.getAdType() + "\",\"mediaage\":\""
                + bean.getMediaAge() + "\",\"vertiserId\":\""
                + bean.getVertiserId() + "\",\"appKey\":\""
                + bean.getAppKey() + "\",\"appName\":\""
                + bean.getAppName() + "\",\"appLink\":\""
                + bean.getOpenUrl() + "\",\"appImagePath\":\""
                + bean.getImage() + "\",\"openType\":\""
                + bean.getOpenType() + "\",\"adID\":\""
                + bean.getId() + "\",\"mediatype\":\""
                + bean.getMediaType() + "\",\"updateTime\":\""
                + bean.getUpdateTime() + "\",\"exposure_url\":\""
                + bean.getExposureUrl() + "\",\"ident\":\""
                + bean.getIdent()
                + "\",\"showNum\":\"" + bean.getShowNum()
                + "\",\"click_url\":\"" + bean.getClickUrl()
                + "\"}";
        AppLog.logErrorWithTag(TAG, "getADData" + " = " + jsonData);
        return jsonData;
    }

    @Override
    protected String getDefaultImage(DefaultDataBean bean) {
        return App.getInstance().isVertical ? bean.getVerticalImage() : bean.getImage();
    }

    @Override
    protected void setDefaultImage(DefaultDataBean bean, String image) {
        // Writes to the field that getDefaultImage reads for the current orientation.
        if (App.getInstance().isVertical) {
            bean.setVerticalImage(image);
        } else {
            bean.setImage(image);
        }
    }

    public String buildPaths() {
        // With the switch off nothing is built. Otherwise defaultDataList is replaced with the
        // manager's startup list before getDefaultAds reads it.
        if (!AdSwitch.isStartupEnabled()) {
            return "";
        } else {
            defaultDataList = SelfAdManager.getInstance().getStartUpList();
            return getDefaultAds();
        }
    }
}
