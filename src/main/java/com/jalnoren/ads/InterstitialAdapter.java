/*
 * Contract for an interstitial ad source that is checked, initialized, queried and shown.
 */
package com.jalnoren.ads;

public interface InterstitialAdapter {
    boolean check();

    void init(AdCallback callback);

    boolean isLoaded();

    void show();
}
