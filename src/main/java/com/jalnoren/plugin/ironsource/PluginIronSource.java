package com.jalnoren.plugin.ironsource;

import android.text.TextUtils;
import android.util.Log;

import com.jalnoren.ads.AdCallback;
import com.jalnoren.ads.InterstitialAdapter;
import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bridge.api.NativeAdProvider;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.StringUtils2;
import com.jalnoren.util.ThreadUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * IronSource 广告插件
 * <p>
 * 提供 IronSource 插屏广告的加载和展示功能。
 * 应用 Key 需经 StringUtils2.swapLastTwoChars() 处理。
 * </p>
 */
public class PluginIronSource extends BasePlugin implements InterstitialAdapter, NativeAdProvider {
    /**
     * This name must match an entry in InterstitialManager's network list, and it is the value
     * passed back through the callbacks.
     */
    private static final String NETWORK_NAME = "IronSource";
    private AdCallback listener;
    /**
     * Makes sure onAdFailed is reported at most once per init. Without it, repeated SDK failures
     * would each push the manager on to another network.
     */
    private boolean loadFailed = false;

    // ========== IronSource 初始化 ==========

    /**
     * 初始化 IronSource SDK
     * <p>
     * 使用 getAppKey() 获取并处理后的应用 Key 进行初始化。
     * </p>
     */
    private void initSdk() {
        IronSource.init(App.getInstance().activity, getAppKey(), IronSource.AD_UNIT.INTERSTITIAL);
    }

    /**
     * 获取 IronSource 应用 Key
     * <p>
     * 从配置 "A13" 中读取应用 Key，并经 StringUtils2.swapLastTwoChars() 处理后返回。
     * </p>
     *
     * @return 处理后的应用 Key
     */
    private String getAppKey() {
        // The key is read from config "A13" and passed through swapLastTwoChars, so the configured
        // text is not the literal key.
        return StringUtils2.swapLastTwoChars(App.getInstance().metaData.getString("A13"));
    }

    /**
     * 配置插屏广告监听器
     * <p>
     * 实现 IronSource 的 InterstitialListener 接口，处理广告的加载、
     * 显示、点击、关闭等各种事件，并触发相应的回调方法。
     * </p>
     * <p><b>回调事件：</b>
     * <ul>
     *     <li>onInterstitialAdReady() - 广告加载成功，调用 listener.onAdLoaded()</li>
     *     <li>onInterstitialAdLoadFailed() - 广告首次加载失败，调用 listener.onAdFailed()</li>
     *     <li>onInterstitialAdOpened() - 广告打开</li>
     *     <li>onInterstitialAdClosed() - 广告关闭，重新加载广告</li>
     *     <li>onInterstitialAdShowSucceeded() - 广告显示成功</li>
     *     <li>onInterstitialAdShowFailed() - 广告显示失败</li>
     *     <li>onInterstitialAdClicked() - 广告被点击</li>
     * </ul>
     * </p>
     */
    private void setupInterstitialListener() {
        // The listener is installed, and then loadInterstitial is called, on every init.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                Log.e("Test", "onInterstitialAdReady");
                if (listener != null) {
                    listener.onAdLoaded(NETWORK_NAME);
                }
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                if (!loadFailed) {
                    loadFailed = true;
                    if (listener != null) {
                        listener.onAdFailed(NETWORK_NAME);
                    }
                    Log.e("Test", "onInterstitialAdLoadFailed");
                }
            }

            @Override
            public void onInterstitialAdOpened() {
                Log.e("Test", "onInterstitialAdOpened");
            }

            @Override
            public void onInterstitialAdClosed() {
                Log.e("Test", "onInterstitialAdClosed");
                // Reloads as soon as an ad closes, so that isLoaded can be true again for the next
                // show.
                IronSource.loadInterstitial();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                Log.e("Test", "onInterstitialAdShowSucceeded");
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                Log.e("Test", "onInterstitialAdShowFailed");
            }

            @Override
            public void onInterstitialAdClicked() {
                Log.e("Test", "onInterstitialAdClicked");
            }
        });
        // 加载广告
        IronSource.loadInterstitial();
    }

    // ========== InterstitialAd 接口实现 ==========

    /**
     * 检查 IronSource 插件是否可用
     * <p>
     * 检查应用 Key 是否已配置。如果 Key 为空或获取失败，
     * 返回 false，表示该平台不可用。
     * </p>
     *
     * @return 如果应用 Key 已配置返回 true，否则返回 false
     */
    @Override
    public boolean check() {
        // Any exception while reading the key counts as unavailable, so the manager skips this
        // network instead of crashing.
        try {
            // 检查应用 Key 是否已配置
            return !TextUtils.isEmpty(getAppKey());
        } catch (Exception e) {
            // 获取应用 Key 失败，返回 false
            return false;
        }
    }

    /**
     * 初始化 IronSource 插屏广告
     * <p>
     * 初始化 SDK 并设置广告监听器。初始化完成后自动开始加载广告。
     * </p>
     *
     * @param adListener 广告加载状态监听器
     */
    @Override
    public void init(AdCallback adListener) {
        this.listener = adListener;
        // Re-arms the one-time failure report for this init.
        loadFailed = false;
        AppLog.logInterstitial("IronSource init");
        // The SDK is initialized before the listener is set, and the first load starts inside
        // setupInterstitialListener.
        initSdk();
        setupInterstitialListener();
    }

    /**
     * 显示插屏广告
     * <p>
     * 调用 IronSource.showInterstitial() 显示已加载的广告。
     * 在主线程中执行显示操作。
     * </p>
     */
    @Override
    public void show() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                IronSource.showInterstitial();
            }
        });
    }

    /**
     * 检查广告是否已加载
     * <p>
     * 调用 IronSource.isInterstitialReady() 检查广告是否已准备好显示。
     * </p>
     *
     * @return 如果广告已准备好显示返回 true，否则返回 false
     */
    @Override
    public boolean isLoaded() {
        return IronSource.isInterstitialReady();
    }

    /**
     * bridge2/IronSourceBridge reaches this plug-in as a NativeAdProvider: shows the loaded
     * interstitial and tells whether there was one.
     */
    @Override
    public boolean showNative() {
        if (!isLoaded()) {
            return false;
        }
        show();
        return true;
    }

}
