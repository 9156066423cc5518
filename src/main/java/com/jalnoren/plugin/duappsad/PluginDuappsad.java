/*
 * Adapts the DU Apps interstitial to the InterstitialAdapter contract. check requires a placement
 * id; init stores the callback and, on the main thread, initializes the network with a JSON config
 * naming that id, then creates, fills and loads the interstitial. The SDK listener updates the
 * shared loaded flag, which isLoaded returns and show consults, and a dismissed ad starts a new
 * load. A failure reaches the callback at most once per init, while every received ad reports
 * loaded.
 */
package com.jalnoren.plugin.duappsad;

import android.text.TextUtils;
import android.util.Log;

import com.jalnoren.ads.AdCallback;
import com.jalnoren.ads.InterstitialAdapter;
import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.util.StringUtils2;
import com.jalnoren.util.ThreadUtils;
import com.duapps.ad.AbsInterstitialListener;
import com.duapps.ad.InterstitialAd;
import com.duapps.ad.base.DuAdNetwork;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PluginDuappsad extends BasePlugin implements InterstitialAdapter {
    private static final String PLUGIN_NAME = "Duappsad";
    private InterstitialAd interstitialAd;
    private AdCallback listener;
    /**
     * Cleared by init and set by the first onAdFail, so repeated failures are reported only once.
     */
    private boolean failNotified = false;
    private boolean loaded = false;
    private String pidConfig;

    @Override
    public boolean check() {
        boolean result = false;
        // Any exception while reading the placement id makes the check fail rather than propagate.
        try {
            if (TextUtils.isEmpty(getPid())) {
                result = false;
            } else {
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    public void init(final AdCallback listener) {
        this.listener=listener;
        failNotified = false;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                initSdk();
                initInterstitial();
            }
        });
    }

    @Override
    public void show() {
        // If init's main-thread task has not run yet, or the id was 0, the interstitial is created
        // here; its load has only just started and loaded is still false, so nothing is shown on
        // this call.
        if (interstitialAd == null) {
            initInterstitial();
        }


        // loaded turns true only in onAdReceive and false on failure or dismissal.
        if (loaded) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.show();
                }
            });
        }
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }


    private void initSdk() {
        DuAdNetwork.init(App.getContext(), buildConfigJson(getPid()));
    }

    // Builds the JSON placement config expected by DuAdNetwork.init.
    private String buildConfigJson(String... pids) {
        DuappsAdConfig config = new DuappsAdConfig();
        List<DuappsAdConfig.NativeBean> nativeBeans = new ArrayList<>();
        // Each id becomes one NativeBean in the config's native list; init passes a single id, so
        // the list holds one entry.
        for (String pid : pids) {
            DuappsAdConfig.NativeBean nativeBean = new DuappsAdConfig.NativeBean();
            nativeBean.setPid(pid);
            nativeBeans.add(nativeBean);
        }
        config.setNativeList(nativeBeans);
        return new Gson().toJson(config);
    }

    private void initInterstitial() {
        Log.e("Test", "PluginDuappsad initInterstitial");
        // A zero id skips creation and leaves interstitialAd null; a non-numeric id throws here,
        // uncaught.
        int pid = getPidAsInt();
        if (pid != 0) {
            interstitialAd = new InterstitialAd(App.getContext(), pid, InterstitialAd.Type.SCREEN);
            interstitialAd.setInterstitialListener(new AbsInterstitialListener() {
                @Override
                public void onAdFail(int code) {
                    loaded = false;
                    Log.d("Test", "PluginDuappsad onAdFail" + code);
                    if (!failNotified) {
                        failNotified = true;
                        if (listener != null) listener.onAdFailed(PLUGIN_NAME);
                    }
                }

                @Override
                public void onAdReceive() {
                    loaded = true;
                    Log.d("Test", "PluginDuappsad onAdReceive");
                    if (listener != null) {
                        listener.onAdLoaded(PLUGIN_NAME);
                    }

                }

                @Override
                public void onAdDismissed() {
                    loaded = false;
                    Log.d("Test", "PluginDuappsad onAdDismissed");
                    // Starts loading the next ad right after dismissal; loaded stays false until
                    // onAdReceive fires for it.
                    interstitialAd.load();

                }

                @Override
                public void onAdPresent() {
                    Log.d("Test", "PluginDuappsad onAdPresent");
                }

                @Override
                public void onAdClicked() {
                    Log.d("Test", "PluginDuappsad onAdClicked");
                }
            });
            interstitialAd.fill();
            interstitialAd.load();
        }
    }

    // The placement id is read from the "A17" config value and cached.
    private String getPid() {
        // Caching holds only once a non-empty value is produced; otherwise the value is read again
        // on the next call.
        if (TextUtils.isEmpty(pidConfig))
            pidConfig = StringUtils2.swapLastTwoChars(String.valueOf(App.getInstance().metaData.getInt("A17")));
        return pidConfig;
    }

    private int getPidAsInt() {
        // Integer.parseInt throws NumberFormatException when the cached id is not a decimal int.
        return Integer.parseInt(getPid());
    }
}
