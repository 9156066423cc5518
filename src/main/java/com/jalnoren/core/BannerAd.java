/*
 * Keeps one process-wide banner slot. Providers are registered by key, and the first
 * selectProvider call that finds a match fixes the provider. showAd then asks that provider for a
 * view, wraps it with an optional close button in a horizontal container, and adds the container
 * to the current activity. When the provider yields no view, showing and hiding go to the
 * provider's BannerListener callbacks instead, but only while BannerAdManager reports third state
 * "3". The container, ad view and close button are shared fields changed on the activity's UI
 * thread, and removeAd discards the container so the next showAd builds a new one.
 */
package com.jalnoren.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.R;
import com.jalnoren.app.App;
import com.jalnoren.bridge2.PaymentFacade;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.util.AppUtils;
import com.jalnoren.util.LayoutParamsUtils;
import com.jalnoren.util.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：自定义banner广告
 */
public class BannerAd {

    /**
     * Registered providers by key; registering again under the same key replaces the earlier
     * provider.
     */
    private Map<String, ViewProvider> providers = new HashMap<>();
    private LinearLayout container;
    /**
     * The provider in use. It stays null until selectProvider finds a registered key and is not
     * replaced after that.
     */
    private ViewProvider provider;
    private View adView;
    private TextView closeButton;

    /**
     * Providers that also implement this receive refresh calls, and they take over show and hide
     * when they supply no view.
     */
    public interface BannerListener extends ViewProvider {

        void onRefresh();

        void onShow();

        void onHide();
    }

    /**
     * No-op: nothing in this class calls it. The listener callbacks go to the provider instead.
     */
    public void onShow() {
    }

    public void onHide() {
    }

    public void onRefresh() {
    }

    /**
     * Forwards only when the provider is a BannerListener; with no provider, or a plain
     * ViewProvider, nothing happens.
     */
    public void refreshAd() {
        if (provider != null) {
            if (provider instanceof BannerListener) {
                ((BannerListener) provider).onRefresh();
            }
        }
    }

    private static class SingletonHolder {
        private static final BannerAd sInstance = new BannerAd();
    }

    public static BannerAd getInstance() {
        return SingletonHolder.sInstance;
    }

    private BannerAd() {
    }

    public void registerProvider(String key, ViewProvider viewProvider) {
        providers.put(key, viewProvider);
    }

    /**
     * Only the first successful selection counts: once provider is set, later keys are ignored. An
     * unknown key leaves provider null, so showAd does nothing.
     */
    public void selectProvider(String key) {
        if (provider == null) {
            if (providers != null && providers.size() > 0) {
                for (Map.Entry<String, ViewProvider> entry : providers.entrySet()) {
                    if (key.equals(entry.getKey())) {
                        provider = entry.getValue();
                    }
                }
            }
        }
    }

    /**
     * The provider is asked for a view on each call, inside the posted runnable. alignment is
     * passed through to LayoutParamsUtils.create to place the container.
     */
    public void showAd(final int alignment) {
        if (provider != null) {
            AppUtils.post(new Runnable() {
                @Override
                public void run() {
                    attachView(provider.getView(), alignment);
                }
            });
        }
    }

    /**
     * The work runs on the UI thread of App's current activity because it creates views and adds
     * them to the window.
     */
    private void attachView(final View view, final int alignment) {
        final Activity activity = App.getInstance().activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                adView = view;
                if (adView != null) {
                    // The first show builds the container: the ad gets a fixed scaled 320 by 50
                    // slot, and the close button, if allowed, sits to its right. Later shows reuse
                    // the existing container and only make it visible again.
                    if (container == null) {
                        container = new LinearLayout(activity);
                        container.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        container.setLayoutParams(containerParams);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout
                                .LayoutParams(AppUtils.scale(320), AppUtils.scale(50));
                        container.addView(adView, layoutParams);
                        // The close button starts out GONE, so adding it here does not show it;
                        // showCloseButton does that.
                        if (BannerAdManager.getInstance().canShowBanner()) {
                            container.addView(createCloseButton(activity));
                        }
                        container.bringToFront();
                        activity.addContentView(container, LayoutParamsUtils.create(alignment));
                    } else {
                        container.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 没有广告视图时交给监听者展示
                    if ("3".equals(BannerAdManager.getInstance().getThirdState())) {
                        if (provider != null) {
                            if (provider instanceof BannerListener) {
                                ((BannerListener) provider).onShow();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the button once and caches it, so later calls return the same view. removeAd's
     * removeAllViews detaches it from the old container, which lets a new container add it again.
     */
    private TextView createCloseButton(Activity activity) {
        if (closeButton == null) {
            closeButton = new TextView(activity);
            closeButton.setVisibility(View.GONE);

            AppLog.logTest("isTablet = " + AppUtils.isTablet());
            int height = AppUtils.scale(50);
            AppUtils.setBackground(closeButton, R.drawable.ic_close_ad);
            int left = AppUtils.scale(4);
            int width = height;
            // A phone in portrait gets a narrower button, another drawable and no left margin. For
            // example, if scale(50) gives 150 px, the width is 150*50/60 = 125 px while the height
            // stays 150. Multiplying before dividing leaves integer truncation to the last step.
            if (App.getInstance().isVertical && !AppUtils.isTablet()) {//竖屏模式
                width = AppUtils.scale(50) * 50 / 60;
                AppUtils.setBackground(closeButton, R.drawable.ic_close_ad_v);
                left = 0;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMargins(left, 0, 0, 0);
            closeButton.setLayoutParams(params);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only calls PaymentFacade.hidePayView; it does not remove the
                    // banner itself.
                    PaymentFacade.hidePayView();
                }
            });
        }
        return closeButton;
    }

    /**
     * Does nothing until createCloseButton has run. Each call that shows the button also records
     * an analytics event.
     */
    public void showCloseButton() {
        if (closeButton != null) {
            UmengAnalytics.getInstance()
                    .onEventWithValue(
                            "637A2D2C65347CC1C042479171C272AB",
                            "\u5173\u95ed\u5e7f\u544a\u6309\u94ae\u66dd\u5149");
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Tears the banner down on the UI thread: it hides, empties and detaches the container, then
     * sets it to null so the next showAd recreates it. adView is left as it was.
     */
    public void removeAd() {
        final Activity activity = App.getInstance().activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null && container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                    container.destroyDrawingCache();
                    if (container.getParent() != null) {
                        ((ViewGroup) container.getParent()).removeView(container);
                    }
                    container = null;
                } else {
                    // 没有广告视图时交给监听者隐藏
                    if ("3".equals(BannerAdManager.getInstance().getThirdState())) {
                        if (provider != null) {
                            if (provider instanceof BannerListener) {
                                ((BannerListener) provider).onHide();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the banner exposure event on each call, without checking whether a banner is attached.
     */
    public void reportExposure() {
        UmengAnalytics.getInstance()
                .onEventWithValue(
                        "637A2D2C65347CC1C042479171C272AB",
                        "banner\u5e7f\u544a\u66dd\u5149");
    }

    public interface ViewProvider {

        View getView();
    }

}
