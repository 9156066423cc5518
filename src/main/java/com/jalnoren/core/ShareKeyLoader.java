/*
 * Fetches third-party app ids and secrets for non-overseas devices and stores the first returned
 * entry in public fields. Every finished domestic request ends with the share bridge's cancel, on
 * success, on a non-"1" status, on an exception and on a network failure. The static helpers
 * return a given value, or a meta-data preference when that value is empty.
 */
package com.jalnoren.core;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.KeyInfoBean;
import com.jalnoren.bean.RequestKeyBean;
import com.jalnoren.bridge2.UmengShareBridge;
import com.jalnoren.network.ApiServiceHolder;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.DeviceState;
import com.jalnoren.util.MetaDataReader;
import com.jalnoren.util.UrlConfig;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareKeyLoader {

    /**
     * These stay null until a response with status "1" and at least one entry arrives. Overseas
     * devices never set them.
     */
    public String wxAppId;
    public String wxAppSecret;
    public String sinaAppId;
    public String sinaAppSecret;
    public String baiduAppId;
    public String baiduAdAppId;
    public String gdtAppId;
    public String gdtBannerSecret;
    public String gdtNativeSecret;

    public static ShareKeyLoader getInstance() {
        return InstanceHolder.instance;
    }

    public void fetchKey() {
        // Overseas devices send no request, and cancel is never called.
        if (!DeviceState.isOverseas()) {
            String url = UrlConfig.getShareSdkUrl();
            String appKey = App.getInstance().appKey;

            ApiServiceHolder.getPrimaryApi()
                    .fetchRequestKey(url, "2", appKey)
                    .enqueue(new Callback<RequestKeyBean>() {
                        @Override
                        public void onResponse(Call<RequestKeyBean> call, Response<RequestKeyBean> response) {
                            try {
                                RequestKeyBean bean = response.body();
                                // A status of "1" with an empty data list still counts as success.
                                // cancel runs and the fields stay unchanged.
                                if ("1".equals(bean.getStatus())) {
                                    AppLog.logError("获取分享key成功");
                                    List<KeyInfoBean> data = bean.getData();
                                    if (data != null && data.size() > 0) {
                                        KeyInfoBean keyInfo = data.get(0);
                                        applyKeyInfo(keyInfo);
                                    }
                                    UmengShareBridge.cancel();
                                } else {
                                    handleKeyFailure();
                                }
                            } catch (Exception e) {
                                // Any exception, including one from a null response body, goes
                                // through the same failure handler.
                                e.printStackTrace();
                                handleKeyFailure();
                            }
                        }

                        @Override
                        public void onFailure(Call<RequestKeyBean> call, Throwable e) {
                            handleKeyFailure();
                        }
                    });
        }
    }

    private void handleKeyFailure() {
        AppLog.logError("获取分享key异常");
        UmengShareBridge.cancel();
    }

    /**
     * All nine fields are overwritten, including with null when the entry lacks a value.
     */
    private void applyKeyInfo(KeyInfoBean bean) {
        wxAppId = bean.getWxAppId();
        wxAppSecret = bean.getWxAppSecret();
        sinaAppId = bean.getSinaAppId();
        sinaAppSecret = bean.getSinaAppSecret();
        baiduAppId = bean.getBaiduAppId();
        baiduAdAppId = bean.getBaiduAdAppId();
        gdtAppId = bean.getGdtAppId();
        gdtBannerSecret = bean.getGdtBannerSecret();
        gdtNativeSecret = bean.getGdtNativeSecret();

        AppLog.logError("appkey mWxAppid = " + wxAppId);
        // Each secret passes through mask before logging. An empty or null secret is logged as is,
        // and any other as "***".
        AppLog.logError("appkey mWxAppsecrte = " + mask(wxAppSecret));
        AppLog.logError("appkey mSinaId = " + sinaAppId);
        AppLog.logError("appkey mSinaKey = " + mask(sinaAppSecret));
        AppLog.logError("appkey mBaiduAppId = " + baiduAppId);
        AppLog.logError("appkey mGdtAppId = " + gdtAppId);
        AppLog.logError("appkey mGdtBannerSecret = " + mask(gdtBannerSecret));
        AppLog.logError("appkey mGdtNativeSecret = " + mask(gdtNativeSecret));
    }

    // Secret values are masked so they never reach the log
    private static String mask(String secret) {
        return TextUtils.isEmpty(secret) ? secret : "***";
    }

    /**
     * A null or empty value is replaced by the preference string for prefKey. For example, ""
     * looks the preference up, while "abc" is returned unchanged.
     */
    public static String getValueOrDefault(String value, String prefKey) {
        return TextUtils.isEmpty(value) ? MetaDataReader.getPreferenceString(prefKey) : value;
    }

    /**
     * Same rule as getValueOrDefault, but the fallback comes from
     * MetaDataReader.getPreferenceStringSkipFirst.
     */
    public static String getValueOrFallback(String value, String key) {
        return TextUtils.isEmpty(value) ? MetaDataReader.getPreferenceStringSkipFirst(key) : value;
    }

    private static class InstanceHolder {
        private static final ShareKeyLoader instance = new ShareKeyLoader();
    }
}
