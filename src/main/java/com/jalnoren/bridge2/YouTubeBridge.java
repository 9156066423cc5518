/*
 * Forwards YouTube actions to the YouTubeController registered as "YouTube", looking it up again
 * on every call; playlist playback and channel opening do nothing without it.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.YouTubeController;

/**
 * YouTube服务桥接
 * <p>
 * 提供YouTube视频播放和频道访问功能
 */
public class YouTubeBridge extends BridgeBase {

    /** YouTube服务名称 */
    private static final String SERVICE_NAME = "YouTube";

    /**
     * 播放YouTube视频列表
     *
     * @param videoListId 视频列表ID
     */
    public static void playPlaylist(String videoListId) {
        YouTubeController youtubeService = findService(SERVICE_NAME);
        if (youtubeService != null) {
            youtubeService.playYouTuBeList(videoListId);
        }
    }

    /**
     * 检查YouTube服务是否可用
     *
     * @return 是否可用
     */
    public static boolean isAvailable() {
        YouTubeController youtubeService = findService(SERVICE_NAME);
        // Availability requires both that the service is registered and that its
        // isYouTubeInstalled check returns true; a missing service yields false.
        return youtubeService != null && youtubeService.isYouTubeInstalled();
    }

    /**
     * 打开YouTube频道
     */
    public static void openChannel() {
        YouTubeController youtubeService = findService(SERVICE_NAME);
        if (youtubeService != null) {
            youtubeService.jumpYouTubeChannel();
        }
    }

}
