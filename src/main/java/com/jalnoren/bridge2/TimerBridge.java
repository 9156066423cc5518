/*
 * Maps timer actions onto a FileDownloader registered as "Timer", with a fresh lookup per call.
 * Calls go to differently named methods: stop calls cancel, start calls pause, reset calls start,
 * clear calls resume. The count comes from getProgress and the count text from getFilePath.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.FileDownloader;

/**
 * 计时器服务桥接
 * <p>
 * 管理和控制应用内的计时器功能
 */
public class TimerBridge extends BridgeBase {

    /**
     * 停止计时器
     */
    public static void stop() {
        FileDownloader timerService = findService("Timer");
        if (timerService != null) {
            timerService.cancel();
        }
    }

    /**
     * 开始计时器
     */
    public static void start() {
        FileDownloader timerService = findService("Timer");
        if (timerService != null) {
            timerService.pause();
        }
    }

    /**
     * 获取计时器当前计数值
     *
     * @return 当前计数值
     */
    public static int getCount() {
        FileDownloader timerService = findService("Timer");
        // With no service registered the count is 0.
        return timerService != null ? timerService.getProgress() : 0;
    }

    /**
     * 获取计时器当前计数文本
     *
     * @return 计数文本
     */
    public static String getCountText() {
        FileDownloader timerService = findService("Timer");
        // The fallback text is "0", matching getCount's numeric fallback, not an empty string.
        return timerService != null ? timerService.getFilePath() : "0";
    }

    /**
     * 重置计时器
     */
    public static void reset() {
        FileDownloader timerService = findService("Timer");
        if (timerService != null) {
            timerService.start();
        }
    }

    /**
     * 清除计时器数据
     */
    public static void clear() {
        FileDownloader timerService = findService("Timer");
        if (timerService != null) {
            timerService.resume();
        }
    }

}
