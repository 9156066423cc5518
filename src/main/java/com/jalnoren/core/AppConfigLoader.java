/*
 * When the channel check passes, loadConfig starts two independent asynchronous requests. The
 * resource-url request stores two download domains in whichever preference store App.useXmlPrefs
 * selects, then closes the box on success and on error alike. The switch request writes each
 * media, direct and third-party switch value under its own preference key. Each value is also
 * reported as an analytics event of the form key_value. It then starts the ad dispatcher on every
 * outcome. All mutable state lives in those preference stores, so the class itself holds nothing
 * but the singleton.
 */
package com.jalnoren.core;

import com.jalnoren.app.App;
import com.jalnoren.bean.OpenTypeBean;
import com.jalnoren.bean.ResourceUrlBean;
import com.jalnoren.bridge2.BoxBridge;
import com.jalnoren.bridge2.LogBridge;
import com.jalnoren.network.ApiServiceHolder;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.AppUtils;
import com.jalnoren.util.ChannelChecker;
import com.jalnoren.util.DeviceState;
import com.jalnoren.util.PrefsUtils;
import com.jalnoren.util.UrlConfig;
import com.jalnoren.util.XmlPrefs;
import com.jalnoren.download.ResultCallback;

import retrofit2.Call;
import retrofit2.Response;

public class AppConfigLoader {

    private AppConfigLoader() {}

    public static AppConfigLoader getInstance() {
        return InstanceHolder.instance;
    }

    public void loadConfig() {
        // When the channel check fails, neither request runs, so this class neither saves domains,
        // closes the box nor starts ads.
        if (ChannelChecker.isEnabled()) {
            requestResourceUrl();
            requestOpenType();
        }
    }

    private void requestResourceUrl() {
        String url = UrlConfig.getCommonUrl() + "api.php/v3/resource_url";
        // The call is enqueued, so the callbacks run later, and their order relative to the switch
        // request is not fixed.
        ApiServiceHolder.getPrimaryApi().fetchResourceUrl(url).enqueue(new ResultCallback<ResourceUrlBean>() {
            @Override
            protected void onSuccess(Call<ResourceUrlBean> call, Response<ResourceUrlBean> response) {
                ResourceUrlBean bean = response.body();
                // Only status "1" saves the domains, and the literal-first equals tolerates a null
                // status. Any other status still falls through to closing the box.
                if ("1".equals(bean.getStatus())) {
                    saveDomain(bean.getData());
                    saveDomainZip(bean.getData());
                }
                onConfigDone();
            }

            @Override
            protected void onError(String error) {
                AppLog.logError("资源配置域名请求异常");
                onConfigDone();
            }
        });
    }

    private void requestOpenType() {
        String url = UrlConfig.getBaseUrl() + "api.php/v2/get_all_switch";
        App app = App.getInstance();
        // The version code is turned into a string because it is sent as a request parameter. The
        // same string goes into the log line below.
        String versionCode = "" + AppUtils.getVersionCode();
        AppLog.logError("opentype data = 2|" + app.channelCode + "|" + app.appKey + "|" + versionCode + "|" + AppUtils.getVersionName());
        // The parameters go in the order constant "2", channel code, app key, version code,
        // version name, matching the values logged just above.
        ApiServiceHolder.getPrimaryApi().fetchOpenType(url, "2", app.channelCode, app.appKey, versionCode, AppUtils.getVersionName()).enqueue(
                new ResultCallback<OpenTypeBean>() {
                    @Override
                    public void onSuccess(Call<OpenTypeBean> call, Response<OpenTypeBean> response) {
                        applyOpenType(response.body());
                    }

                    @Override
                    public void onError(String error) {
                        AppLog.logTest("自媒体开关请求异常");
                        // On a network error no switch values are written by this request, but ads
                        // are still started.
                        AdDispatcher.getInstance().init();
                    }
                }
        );
    }

    private void applyOpenType(OpenTypeBean bean) {
        // The saves run media, then direct, then third-party. If one throws, for example on a null
        // sub-bean, the later saves are skipped, but keys already written stay written.
        try {
            if ("1".equals(bean.getStatus())) {
                OpenTypeBean.DataBean data = bean.getData();
                if (data != null) {
                    saveMediaState(data.getMedia());
                    saveAdState(data.getAd());
                    saveThirdState(data.getThird());
                }
            }
        } catch (Exception e) {
            AppLog.logTest("openstatus 数据异常");
            e.printStackTrace();
        }
        // This sits outside the try, so ads start after success, a non-"1" status, a null data
        // block or a parse exception alike. It always runs after the stores are written.
        AdDispatcher.getInstance().init();
    }

    private void saveThirdState(OpenTypeBean.DataBean.ThirdBean bean) throws Exception {
        // BannerAdManager.loadThirdBanner reads this key back to pick the third-party provider.
        PrefsUtils.putString("third_banner_state", bean.getBanner());
        reportThird("third_banner_state", bean.getBanner());
        LogBridge.logMessage("第三方和sdk广告:"
                + "游戏内banner" + " ＝ " + bean.getBanner());
    }

    /**
     * Eight switches are each written, then reported. reportDirect drops the report on overseas
     * devices, but the preference is still written.
     */
    private void saveAdState(OpenTypeBean.DataBean.AdBean bean) throws Exception {
        PrefsUtils.putString("ad_banner", bean.getBanner());
        reportDirect("ad_banner", bean.getBanner());

        PrefsUtils.putString("ad_startup_state", bean.getStartUp());
        reportDirect("ad_startup_state", bean.getStartUp());

        PrefsUtils.putString("ad_infix_state", bean.getInfix());
        reportDirect("ad_infix_state", bean.getInfix());

        PrefsUtils.putString("ad_parent_banner_state", bean.getParentBanner());
        reportDirect("ad_parent_banner_state", bean.getParentBanner());

        PrefsUtils.putString("ad_paster_state", bean.getPaster());
        reportDirect("ad_paster_state", bean.getPaster());

        PrefsUtils.putString("ad_rest_state", bean.getRest());
        reportDirect("ad_rest_state", bean.getRest());

        PrefsUtils.putString("ad_unlock_state", bean.getUnlock());
        reportDirect("ad_unlock_state", bean.getUnlock());

        PrefsUtils.putString("ad_custom_state", bean.getCustom());
        reportDirect("ad_custom_state", bean.getCustom());

        LogBridge.logMessage("直客:"
                + "开屏" + " ＝ " + bean.getStartUp()
                + "|插屏" + " ＝ " + bean.getInfix()
                + "|家长中心banner" + " ＝ " + bean.getParentBanner()
                + "|mv贴片" + " ＝ " + bean.getPaster()
                + "|游戏内banner" + " ＝ " + bean.getBanner()
                + "|休息" + " ＝ " + bean.getRest()
                + "|解锁" + " ＝ " + bean.getUnlock()
                + "|定制广告" + " ＝ " + bean.getCustom());
    }

    /**
     * Fourteen switches are written here. Unlike the direct and third-party reports, reportMedia
     * reports in every region.
     */
    private void saveMediaState(OpenTypeBean.DataBean.MediaBean bean) throws Exception {
        PrefsUtils.putString("banner", bean.getBanner());
        reportMedia("banner", bean.getBanner());

        PrefsUtils.putString("startup_state", bean.getStartUp());
        reportMedia("startup_state", bean.getStartUp());

        PrefsUtils.putString("shutdown_state", bean.getShutDown());
        reportMedia("shutdown_state", bean.getShutDown());

        PrefsUtils.putString("infix_state", bean.getInfix());
        reportMedia("infix_state", bean.getInfix());

        PrefsUtils.putString("welcome_re_state", bean.getWelcomeRe());
        reportMedia("welcome_re_state", bean.getWelcomeRe());

        PrefsUtils.putString("game_re_state", bean.getGameRe());
        reportMedia("game_re_state", bean.getGameRe());

        PrefsUtils.putString("push_state", bean.getPush());
        reportMedia("push_state", bean.getPush());

        PrefsUtils.putString("box_state", bean.getBox());
        reportMedia("box_state", bean.getBox());

        PrefsUtils.putString("introduction_state", bean.getIntroduction());
        reportMedia("introduction_state", bean.getIntroduction());

        PrefsUtils.putString("natural_state", bean.getNatural());
        reportMedia("natural_state", bean.getNatural());

        PrefsUtils.putString("mv_re_state", bean.getMvRe());
        reportMedia("mv_re_state", bean.getMvRe());

        PrefsUtils.putString("download_state", bean.getDonwloadType());
        reportMedia("download_state", bean.getDonwloadType());

        PrefsUtils.putString("pay4ad_state", bean.getPay4Ad());
        reportMedia("pay4ad_state", bean.getPay4Ad());

        PrefsUtils.putString("ad_wall_state", bean.getAdWallState());
        reportMedia("ad_wall_state", bean.getAdWallState());

        LogBridge.logMessage("自媒体:"
                + "开屏" + " ＝ " + bean.getStartUp()
                + "|退屏" + " ＝ " + bean.getShutDown()
                + "|插屏" + " ＝ " + bean.getInfix()
                + "|欢迎页面左下角" + " ＝ " + bean.getWelcomeRe()
                + "|游戏内互推" + " ＝ " + bean.getGameRe()
                + "|推送" + " ＝ " + bean.getPush()
                + "|巴士车盒子" + " ＝ " + bean.getBox()
                + "|博士帽" + " ＝ " + bean.getIntroduction()
                + "|原生广告" + " ＝ " + bean.getNatural()
                + "|mv左侧推荐" + " ＝ " + bean.getMvRe()
                + "|apk下载类型" + " ＝ " + bean.getDonwloadType()
                + "|付费去广告开关展示" + " ＝ " + bean.getPay4Ad()
                + "|9logo" + " ＝ " + bean.getAdWallState()
                + "|游戏内banner" + " ＝ " + bean.getBanner());
    }

    /**
     * The event value joins key and value with an underscore. For example, key "banner" with value
     * "1" is sent as "banner_1".
     */
    private void reportMedia(String key, String value) {
        reportEvent("自媒体", key + "_" + value);
    }

    private void reportDirect(String key, String value) {
        if (!DeviceState.isOverseas()) {
            reportEvent("直客", key + "_" + value);
        }
    }

    private void reportThird(String key, String value) {
        if (!DeviceState.isOverseas()) {
            reportEvent("第三方广告", key + "_" + value);
        }
    }

    /**
     * All three categories are sent under the same event id. Only the category argument tells them
     * apart.
     */
    private void reportEvent(String category, String value) {
        UmengAnalytics.getInstance()
                .onEventKeyValue("D56965EB25FC413890D66E3A2FFDC85D", category, value);
    }

    private void saveDomain(ResourceUrlBean.DataBean bean) {
        if (bean != null) saveDomainValue(bean.getDomain(), "resource_url");
    }

    private void saveDomainZip(ResourceUrlBean.DataBean bean) {
        if (bean != null) saveDomainValue(bean.getDomainZip(), "zip_url");
    }

    /**
     * The same flag picks the store for both the read and the write, so the comparison and the
     * update always hit one store. For example, a stored "" and a fetched "x" differ, so "x" is
     * written. An equal value writes nothing.
     */
    private void saveDomainValue(String domain, String key) {
        String localDomain = App.useXmlPrefs
                ? XmlPrefs.getInstance().getString(key)
                : PrefsUtils.getString(key, "");

        AppLog.logError("域名 === " + domain);
        AppLog.logError("本地域名 === " + localDomain);
        if (!domain.equals(localDomain)) {
            if (App.useXmlPrefs) {
                XmlPrefs.getInstance().putValue(key, domain);
            } else {
                PrefsUtils.putString(key, domain);
            }
        }
    }

    /**
     * Only the resource-url callbacks call this, once per request, whether it succeeds or fails.
     */
    private void onConfigDone() {
        BoxBridge.closeBox();
    }

    /**
     * The request goes through the secondary API instance. Both outcomes only log, and the
     * response body is discarded.
     */
    public void fetchUrl(String url) {
        ApiServiceHolder.getSecondaryApi().fetchConfig(url).enqueue(new ResultCallback<String>() {
            @Override
            protected void onSuccess(Call<String> call, Response<String> response) {
                AppLog.logError("onSuccess");
            }

            @Override
            protected void onError(String error) {
                AppLog.logError("onFail");
            }
        });
    }

    /**
     * The instance is created lazily on the first getInstance call, with no explicit locking.
     */
    private static class InstanceHolder {
        private static final AppConfigLoader instance = new AppConfigLoader();
    }
}
