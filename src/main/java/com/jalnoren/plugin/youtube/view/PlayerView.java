/*
 * Page states a presenter switches between while loading the video list.
 */
package com.jalnoren.plugin.youtube.view;

/**
 * 播放页面：视频列表的加载状态
 */
public interface PlayerView {
    void onDataLoaded();

    void showErrorView();

    void showLoading();

    void showNoWifiTip();
}
