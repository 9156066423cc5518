/*
 * Listener for an ad's display events: shown, closed, clicked and rewarded.
 */
package com.jalnoren.ads;

/**
 * 广告回调接口
 */
public interface AdStateListener {
    void onAdShown();

    void onAdClosed();

    void onAdClicked();

    void onAdRewarded();
}
