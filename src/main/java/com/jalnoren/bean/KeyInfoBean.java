/*
 * Holds one set of keys for the share and ad SDKs (wx, sina, baidu and gdt) as one element of the
 * share-key reply's data list. It has getters only, so its values come from the parser filling the
 * private fields; an absent key reads as null.
 */
package com.jalnoren.bean;

/**
 * 分享与广告 SDK 的 key。
 */
public class KeyInfoBean {
    private String wxAppId;
    private String wxAppSecret;
    private String sinaAppId;
    private String sinaAppSecret;
    private String baiduAppId;
    private String baiduAdAppId;
    private String gdtAppId;
    private String gdtBannerSecret;
    private String gdtNativeSecret;

    public String getWxAppId() {
        return wxAppId;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public String getSinaAppId() {
        return sinaAppId;
    }

    public String getSinaAppSecret() {
        return sinaAppSecret;
    }

    public String getBaiduAppId() {
        return baiduAppId;
    }

    public String getBaiduAdAppId() {
        return baiduAdAppId;
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public String getGdtBannerSecret() {
        return gdtBannerSecret;
    }

    public String getGdtNativeSecret() {
        return gdtNativeSecret;
    }
}
