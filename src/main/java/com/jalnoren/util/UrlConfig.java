/*
 * Builds the endpoint strings the app uses to reach its servers, choosing a test or production
 * host from the debug flag on the App singleton each time a method runs. Most getters start from
 * one base host and append a fixed path. The pay-related endpoints build on a separate private pay
 * host. The resource and zip hosts can instead come from stored preferences, read through XmlPrefs
 * or PrefsUtils depending on App.useXmlPrefs, with built-in hosts as the fallback. Nothing is
 * cached, so a changed debug flag or stored value takes effect on the next call.
 */
package com.jalnoren.util;

import android.text.TextUtils;

import com.jalnoren.app.App;

public class UrlConfig {

    /**
     * Every host string ends in a slash, so callers append paths without a leading one; for
     * example, getShakeHandUrl yields the base host followed by "api.php/v2/shakeHand".
     */
    public static String getBaseUrl() {
        return App.getInstance().debug ? "http://beta.api.kidapps-test.example/" : "http://app-zh.kidapps.example/";
    }

    /**
     * The service, API root, default, fallback, primary and common getters all return getBaseUrl
     * unchanged, so changing getBaseUrl moves every one of them.
     */
    public static String getServiceUrl() {
        return getBaseUrl();
    }

    public static String getApiRootUrl() {
        return getBaseUrl();
    }

    public static String getDefaultApiUrl() {
        return getBaseUrl();
    }

    /**
     * The data center host follows the debug flag on its own and does not derive from getBaseUrl.
     */
    public static String getDataCenterUrl() {
        return App.getInstance().debug ? "http://testdc.kidapps-test.example/" : "http://dc.kidapps.example/";
    }

    public static String getFallbackUrl() {
        return getBaseUrl();
    }

    public static String getShakeHandUrl() {
        return getApiRootUrl() + "api.php/v2/shakeHand";
    }

    public static String getTokenUrl() {
        return getApiRootUrl() + "api.php/v2/getToken";
    }

    public static String getPrimaryUrl() {
        return getBaseUrl();
    }

    public static String getCommonUrl() {
        return getBaseUrl();
    }

    public static String getResourceUrl() {
        String url;
        // In debug the stored resource_url is ignored entirely; in release an empty or null stored
        // value falls back to the built-in host.
        if (App.getInstance().debug) {
            url = "http://beta-pic.kidapps-test.example/";
        } else {
            if (App.useXmlPrefs) {
                url = XmlPrefs.getInstance().getString("resource_url");
            } else {
                url = PrefsUtils.getString("resource_url", "");
            }
            if (TextUtils.isEmpty(url)) {
                url = "http://pic.kidapps.example/";
            }
        }
        return url;
    }

    public static String getZipUrl() {
        String url;
        if (App.useXmlPrefs) {
            url = XmlPrefs.getInstance().getString("zip_url");
        } else {
            url = PrefsUtils.getString("zip_url", "");
        }

        // Unlike getResourceUrl, a stored zip_url is used even in debug; the debug flag only picks
        // which fallback applies when nothing is stored.
        if (TextUtils.isEmpty(url)) {
            if (App.getInstance().debug) {
                url = "http://beta.admin.kidapps-test.example/";
            } else {
                url = "http://cache-api.kidapps.example/";
            }
        }
        return url;
    }

    public static String getCenterUrl() {
        return App.getInstance().debug ? "http://center.kidapps-test.example/" : "http://center.kidapps.example/";
    }

    public static String getBoxUrl() {
        return App.getInstance().debug ? "http://test.kidapps-test.example/box/v1/index.shtml"
                : "https://www.kidapps.example/box/index.shtml";
    }

    public static String getFboxUrl() {
        return App.getInstance().debug ? "http://test-fbox.kidapps-test.example/" : "http://fbox.kidapps.example/";
    }

    /**
     * @return 国际化视频列表地址
     */
    public static String getInternationalVideoListUrl() {
        // In debug the request goes to a separate test host rather than the debug base host; the
        // path is the same in both cases.
        return App.getInstance().debug ? "http://temp-api.kidapps-test.example/api.php/v4/get_internation_video_list"
                : getBaseUrl() + "api.php/v4/get_internation_video_list";
    }

    /**
     * launchType is concatenated without encoding, so "x" yields a path ending in "testL/x.json".
     */
    public static String getTestJsonUrl(String launchType) {
        return "http://10.1.13.237/media/temp/testL/" + launchType + ".json";
    }

    public static String getAppUrl() {
        return App.getInstance().debug ? "http://temp-api.kidapps-test.example/api.php/v4/get_app_url"
                : getBaseUrl() + "api.php/v4/get_app_url";
    }

    /**
     * Both payment URLs are fixed and ignore the debug flag.
     */
    public static String getWxH5PayUrl() {
        return "https://pay.echase.cn/payService/pay/wx/h5pay";
    }

    public static String getWxQueryUrl() {
        return "https://pay.echase.cn/payService/pay/wx/query";
    }

    public static String getShareSdkUrl() {
        return getBaseUrl() + "api.php/v4/get_share_sdk";
    }

    public static String getVamakerAdsUrl() {
        // The trailing "?" lets callers append query parameters directly.
        return App.getInstance().debug ? "http://testads.vamaker.com/r?" : "http://x.vamaker.com/r?";
    }

    // ====数据接口start======================================================================================================
    public static String getDeviceCheckUrl() {
        // The getters that use getPayBaseUrl all switch to the test pay host together when debug
        // is set.
        return getPayBaseUrl() + "V1/Ck/ckdevice/flag/1";
    }

    public static String getPayStatusUrl() {
        return getPayBaseUrl() + "V1/Ck/checkPayStatus/flag/1";
    }

    public static String getOrderGenUrl() {
        return getPayBaseUrl() + "V1/Order/order_gen/flag/1";
    }

    public static String getWxpayOrderUrl() {
        return getPayBaseUrl() + "V1/Order/getWxpayOrder/flag/1";
    }

    public static String getGoodsListUrl() {
        return getPayBaseUrl() + "V2/Goods/getList";
    }

    public static String getRuleUrl() {
        return getPayBaseUrl() + "Web/Index/rule";
    }

    public static String getProtocolUrl() {
        return getPayBaseUrl() + "Web/Index/protocol";
    }

    private static String getPayBaseUrl() {
        return App.getInstance().debug ? "http://beta.pay.kidapps-test.example/" : "http://pay.kidapps.example/";
    }

    public static String getUpdateVersionUrl() {
        return getBaseUrl() + "api.php/v4/get_update_version";
    }
    // ====数据接口end======================================================================================================

    public static String getActivityInfoUrl() {
        return getPayBaseUrl() + "V2/Activity/getInfo/flag/1";
    }

    public static String getAppVideoListUrl(String appKey) {
        // appKey goes unencoded into a path segment, and the language segment is always "zh".
        return getBaseUrl() + "api.php?s=/Apps2d/get_app_video_list/app_key/" + appKey + "/lang/zh";
    }
}
