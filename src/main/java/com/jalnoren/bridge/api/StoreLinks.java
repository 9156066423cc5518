/*
 * Contract for opening web navigation by location id or URL, store praise and other-market pages
 * by package name, and titled links.
 */
package com.jalnoren.bridge.api;

/**
 * 商店导流 模块
 */
public interface StoreLinks {
    void openWebNavigator(int locationId);
    void openWebNavigator(String url);
    void giveMePraise(String packageName);
    void openOtherMarket(String packageName);
    void openLink(String url, String title, String subtitle, String tag, int stringId);
}
