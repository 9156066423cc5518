/*
 * Runs a waterfall of interstitial ad networks kept in a fixed priority list, starting one network
 * at a time and moving to the next when a load fails. currentIndex marks the furthest network
 * reached so far. initNetwork starts the network at that index and skips any whose adapter is
 * missing or fails check. Adapters report back through onAdLoaded and onAdFailed. showAd shows the
 * first loaded adapter up to currentIndex, and when none is ready it starts one more network. Each
 * step also sends an analytics event through UmengAnalytics.
 */
package com.jalnoren.plugin.interstitial;

import com.jalnoren.ads.AdCallback;
import com.jalnoren.ads.InterstitialAdapter;
import com.jalnoren.app.App;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.util.AdapterRegistry;
import com.jalnoren.util.ErrorReporter;
import com.jalnoren.util.AppLog;
import com.jalnoren.util.NetworkUtil;
import com.jalnoren.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Description:插屏广告管理
 */
public class InterstitialManager implements AdCallback {
    /**
     * Built once by getNetworkList and shared by all callers; the list order is the priority order
     * for both loading and showing.
     */
    private static List<String> networkNames;
    /**
     * Position in the network list of the furthest network started so far. showAd and countLoaded
     * only look at positions 0 through this one.
     */
    private int currentIndex = 0;

    private InterstitialManager() {
    }

    /**
     * INSTANCE is created on the first getInstance call, and class initialization in the JVM makes
     * that creation thread-safe.
     */
    private static final class SingletonHolder {
        private static final InterstitialManager INSTANCE = new InterstitialManager();
    }

    /**
     * A successful load leaves currentIndex as it is, so no further network is started.
     */
    @Override
    public void onAdLoaded(String network) {
        AppLog.logInterstitial(network + " loadSuccess");
        reportLoadSuccess(network);
        reportNetworkIndex(network);
    }

    /**
     * Moves on to the next network before reporting the failure. If the failing network was the
     * last one, initNetwork pulls the index back, so the last network is started again.
     */
    @Override
    public void onAdFailed(String network) {
        AppLog.logInterstitial(network + " loadFailure");
        currentIndex++;
        initNetwork();
        reportLoadFailure(network);
        reportLoadFailureTime(network);
    }


    /**
     * @return 单例实例
     */
    static InterstitialManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化sdk
     */
    void initNetwork() {
        AppLog.logInterstitial("InterstitialManager init:" + currentIndex);
        // Past the end of the list the index is clamped to the last position and nothing is
        // started; for example, with four networks an index of 4 becomes 3.
        if (currentIndex >= getNetworkList().size()) {
            currentIndex--;
        } else {
            String network = getNetworkList().get(currentIndex);
            InterstitialAdapter adapter = (InterstitialAdapter) AdapterRegistry.INSTANCE.getAdapter(network);
            // A missing or unusable adapter is skipped by recursing on the next index, so one call
            // may pass over several entries before it starts one or reaches the end.
            if (adapter == null || !adapter.check()) {
                currentIndex++;
                initNetwork();
            } else {
                AppLog.logInterstitial("InterstitialManager " + network + " init");
                adapter.init(this);
                reportInitNetwork(network);
            }
        }
    }

    /**
     * 初始化所有的平台
     */
    void initAllNetworks() {
        // Skips the network already started and starts every remaining one. With four networks and
        // an index of 0, it starts positions 1, 2 and 3 and leaves currentIndex at 4.
        currentIndex++;
        while (currentIndex < getNetworkList().size()) {
            initNetwork();
            currentIndex++;
        }
    }

    /**
     * Only logs and reports missing or failing adapters; skipping them is left to initNetwork, and
     * currentIndex is not changed here.
     */
    static void checkAllNetworks() {
        //检测所有的配置
        for (String network : getNetworkList()) {
            InterstitialAdapter adapter = (InterstitialAdapter) AdapterRegistry.INSTANCE.getAdapter(network);
            if (adapter == null) {
                AppLog.logInterstitial(network + "  null");
                ErrorReporter.report(network + "  null");
                // continue keeps check from being called on a null adapter.
                continue;
            }
            if (!adapter.check()) {
                AppLog.logInterstitial(network + "  error");
                ErrorReporter.report(network + "  error");
            }
        }
    }

    void showAd() {
        reportShowStart();
        // The search and the show run on the main thread, while reportShowStart has already been
        // sent on the caller's thread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Earlier list entries win: the first loaded adapter in priority order is shown,
                // then the method returns, so each call shows at most one ad.
                for (int i = 0; i <= currentIndex && i < getNetworkList().size(); i++) {
                    String network = getNetworkList().get(i);
                    InterstitialAdapter adapter = (InterstitialAdapter) AdapterRegistry.INSTANCE.getAdapter(network);
                    if (adapter == null) {
                        continue;
                    }
                    if (adapter.isLoaded()) {
                        AppLog.logInterstitial(network + " show");
                        // Sent before show, so the count includes the adapter about to be shown.
                        reportShowLoadedCount(network);
                        reportShowAttempt();
                        reportShowNetwork(network);
                        adapter.show();
                        return;
                    }
                }
                AppLog.logInterstitial(" show null");
                reportSkipped();
                // If nothing was loaded, one more network is initialized so that a later show has
                // a better chance of succeeding. Past the last network, the last one is
                // initialized again, since a failed load left it with no ad.
                if (currentIndex < getNetworkList().size() - 1) {
                    currentIndex++;
                }
                initNetwork();
            }
        });

    }

    /**
     * Checks the same index range that showAd searches. With currentIndex 1 and both IronSource
     * and Admob loaded it returns 2, and a loaded Duappsad at position 2 is not counted.
     */
    private int countLoaded() {
        int value = 0;
        for (int i = 0; i <= currentIndex && i < getNetworkList().size(); i++) {
            String network = getNetworkList().get(i);
            InterstitialAdapter adapter = (InterstitialAdapter) AdapterRegistry.INSTANCE.getAdapter(network);
            if (adapter != null && adapter.isLoaded()) {
                value++;
            }
        }
        return value;
    }

    /**
     * @return 获取ad列表
     */
    private static List<String> getNetworkList() {
        // The list is fixed on first use. A BIAP_LEVEL preference of 1 at that moment gives
        // IronSource alone, and any other value, defaulting to 0, gives all four networks. Later
        // changes to the preference are not seen.
        if (networkNames == null) {
            networkNames = new ArrayList<>();
            if (App.getInstance().prefs.getInt("BIAP_LEVEL", 0) == 1) {
                networkNames.add("IronSource");
            } else {
                networkNames.add("IronSource");
                networkNames.add("Admob");
                networkNames.add("Duappsad");
                networkNames.add("Applovin");
            }
        }
        return networkNames;
    }

    private void reportShowAttempt() {
        // 游戏内尝试调用show方法统计。
        UmengAnalytics.getInstance().onEventKeyValue("493105C437C103979946F17CB6F01AF5", "demostudio", Locale.getDefault().getCountry());
    }

    private void reportShowStart() {
        // 进入判断是否是否有可用网络和是否可以显示的代码块时就统计。
        UmengAnalytics.getInstance().onEventKeyValue("3BD5F1B48EC5244459BA190C413D4EAD", "demostudio", Locale.getDefault().getCountry());
    }

    private void reportLoadSuccess(String networkName) {
        // 某一个广告的加载成功回调
        UmengAnalytics.getInstance().onEventKeyValue("4718E143B026FF1239AFFD0392866270", networkName, Locale.getDefault().getCountry());
    }

    private void reportLoadFailure(String networkName) {
        // 某一个广告的加载失败回调
        UmengAnalytics.getInstance().onEventKeyValue("E891E6659308543DA24BE4E7EA975219", networkName, Locale.getDefault().getCountry());
    }

    private void reportLoadFailureTime(String networkName) {
        // Unlike the other failure event, this one pairs the network with the current network type
        // instead of the country.
        UmengAnalytics.getInstance().onEventKeyValue("EA564EB50B6EF20DAAFCDFF20960ED52", networkName, NetworkUtil.getNetworkType());
    }

    private void reportNetworkIndex(String networkName) {
        // Sends currentIndex as it stands when the load callback arrives.
        UmengAnalytics.getInstance().onEventKeyValue("EA2F169075CEBBFC9F15FFE74F420A4D", networkName, currentIndex + "");
    }

    private void reportShowLoadedCount(String networkName) {
        UmengAnalytics.getInstance().onEventKeyValue("38B59E55D54C4CD5E0B0348313192153", networkName, countLoaded() + "");
    }

    private void reportShowNetwork(String networkName) {
        UmengAnalytics.getInstance().onEventKeyValue("93843073FB1C7603363585CFF6C9390B", networkName, Locale.getDefault().getCountry());
    }

    private void reportSkipped() {
        // Uses currentIndex as the event key, so skipped shows are grouped by how far the
        // waterfall had got.
        UmengAnalytics.getInstance().onEventKeyValue("41639B8C5A4499788CFC596F7143C59E", currentIndex + "", Locale.getDefault().getCountry());
    }

    private void reportInitNetwork(String networkName) {
        UmengAnalytics.getInstance().onEventKeyValue("A691A224369E4FB3446A5AED00ACF08E", networkName, Locale.getDefault().getCountry());
    }
}
