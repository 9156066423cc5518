/*
 * Decides where a banner comes from and shows it. showBanner normalises and stores the position,
 * then, only on non-overseas devices, parses the self-served ad data in slot 17. A self-type
 * banner goes straight to the custom bridge. Other types may first fetch image details remotely
 * before the custom bridge is told. Empty or malformed data falls back to a third-party provider
 * named by the stored "third_banner_state". The stored position and the parsed adMedia are shared
 * with the asynchronous image callback and with retryBanner.
 */
package com.jalnoren.core;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.ThirdPartyADBean;
import com.jalnoren.bridge2.JalnorenAdBridge;
import com.jalnoren.bridge2.BaiduMobAdsBridge;
import com.jalnoren.bridge2.CustomBannerBridge;
import com.jalnoren.helper.bridge.ExtraBannerBridge;
import com.jalnoren.bridge2.GdtBridge;
import com.jalnoren.bridge2.OppoAdBridge;
import com.jalnoren.bridge2.PaymentFacade;
import com.jalnoren.bridge2.QihooAdFacade;
import com.jalnoren.bridge2.SkydexFacade;
import com.jalnoren.network.ApiServiceHolder;
import com.jalnoren.util.AdHelper;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.AppUtils;
import com.jalnoren.util.ChannelChecker;
import com.jalnoren.util.DeviceState;
import com.jalnoren.util.PrefsUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BannerAdManager {

    /**
     * Holds the last slot-17 ad parsed. loadAdImage overwrites its image path, pm, cm and link in
     * place once the fetch returns.
     */
    private ADMediaBean adMedia;
    /**
     * Holds the last position passed through showBanner. retryBanner and the image callback reuse
     * it.
     */
    private int position;
    private String thirdBannerState;

    public boolean bannerReady;

    private BannerAdManager() {}

    public static BannerAdManager getInstance() {
        return InstanceHolder.instance;
    }

    public void showBanner(int position) {
        // On low-resolution phones, but not tablets, the caller's position is replaced by the
        // default one.
        if (AppUtils.isLowResolution() && !AppUtils.isTablet()) {
            position = AdHelper.defaultBannerPosition;
        }
        this.position = position;

        // On overseas devices, only the position is stored and nothing is shown.
        if (!DeviceState.isOverseas()) {
            loadAdBanner(position);
        }
    }

    private void loadAdBanner(int position) {
        // A disabled channel or a subscribed user gets no banner at all, only a log line.
        if (ChannelChecker.isEnabled() && !PaymentFacade.isSubscribed()) {
            String str = JalnorenAdBridge.getAdData(17);
            if (!TextUtils.isEmpty(str)) {
                try {
                    adMedia = new Gson().fromJson(str, ADMediaBean.class);
                    if (AdHelper.isSelfBannerType(adMedia.getAdType())) {
                        CustomBannerBridge.isBannerReady(position);
                    } else if (!ChannelChecker.isRestricted()) {
                        String adContent = JalnorenAdBridge.getAdData(11);
                        // The remote image fetch starts only when slot 11 is empty. When slot 11
                        // has content, nothing further happens here.
                        if (TextUtils.isEmpty(adContent)) {
                            loadAdImage();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    loadThirdBanner(position);
                }
            } else {
                loadThirdBanner(position);
            }
        } else {
            AppLog.logTest("addBanner return");
        }
    }

    private void loadThirdBanner(int position) {
        thirdBannerState = PrefsUtils.getString("third_banner_state", App.getInstance().defaultThirdBannerState);
        if (ChannelChecker.isThirdAdAllowed()) {
            // When the NO_BANNER_STATE meta-data flag is true, the AdHelper check is bypassed.
            if (App.getInstance().metaData.getBoolean("NO_BANNER_STATE") || AdHelper.isThirdBannerEnabled()) {
                // The provider is selected for every state value, even one with no case below.
                // Such a value, for example "1", selects a provider but shows nothing from this
                // switch.
                BannerAd.getInstance().selectProvider(thirdBannerState);
                switch (thirdBannerState) {
                    case "2":
                        BaiduMobAdsBridge.showAd(position);
                        break;
                    case "4":
                        GdtBridge.showBanner(position);
                        break;
                    case "3":
                        QihooAdFacade.canShowAd(position);
                        break;
                    case "11":
                        // State "11" asks two bridges, first the readiness check and then the
                        // extra banner.
                        OppoAdBridge.isOppoAdReady(position);
                        ExtraBannerBridge.INSTANCE.showBanner(position);
                        break;
                    case "12":
                        SkydexFacade.canShow(position);
                        break;
                }
            }
        }
    }

    /**
     * Tears down all three banner sources no matter which one was shown.
     */
    public void destroy() {
        CustomBannerBridge.showBanner();
        BannerAd.getInstance().removeAd();
        ExtraBannerBridge.INSTANCE.removeBanner();
    }

    private void loadAdImage() {
        // The current image path serves as the request URL, and on success it is replaced by the
        // first returned image.
        ApiServiceHolder.getPrimaryApi().fetchThirdPartyAd(adMedia.getAppImagePath()).enqueue(new Callback<ThirdPartyADBean>() {
            @Override
            public void onResponse(Call<ThirdPartyADBean> call, Response<ThirdPartyADBean> response) {
                try {
                    ThirdPartyADBean bean = response.body();
                    if (bean != null) {
                        // An empty image list throws here before any setter runs. The exception is
                        // caught below, so adMedia stays unchanged and no banner is signalled.
                        adMedia.setAppImagePath(bean.getImg().get(0));
                        adMedia.setPm(bean.getPm());
                        adMedia.setCm(bean.getCm());
                        adMedia.setAppLink(bean.getLp());
                        // This reads the field at response time, so a newer showBanner call made
                        // meanwhile changes which position is used.
                        CustomBannerBridge.isBannerReady(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ThirdPartyADBean> call, Throwable e) {

            }
        });
    }

    public boolean canShowBanner() {
        return PaymentFacade.canShowPay()
                && AdHelper.isBannerEnabled();
    }

    public void retryBanner() {
        // Both flags must be set. The pending flag is cleared before showing, so each pending
        // request gives at most one retry.
        if (App.getInstance().bannerRetryPending && App.getInstance().bannerRetryEnabled) {
            App.getInstance().bannerRetryPending = false;
            showBanner(position);
        }
    }

    public ADMediaBean getAdMedia() { return adMedia; }

    public String getThirdState() { return thirdBannerState; }

    /**
     * Does not touch the stored position. It returns the default position only when the flag is
     * set, payment can show and the device is not a tablet; otherwise it returns the input
     * unchanged.
     */
    public int resolveBannerPosition(int position) {
        if (App.getInstance().useDefaultBannerPosition && PaymentFacade.canShowPay()
                && !AppUtils.isTablet()) {
            position = AdHelper.defaultBannerPosition;
        }
        return position;
    }

    private static class InstanceHolder {
        private static final BannerAdManager instance = new BannerAdManager();
    }
}
