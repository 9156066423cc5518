package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.VideoPlayer;

/**
 * 视频视图服务桥接
 * <p>
 * 提供视频视图的播放功能
 */
public class VideoViewBridge extends BridgeBase {

    /** 视频视图服务名称 */
    private static final String SERVICE_NAME = "VideoView";

    /**
     * 播放电影
     *
     * @param videoUrl 视频播放URL
     */
    public static void playBoxMovie(String videoUrl) {
        // Throws ClassCastException if "VideoView" is registered with another type; a
        // null lookup just skips playback.
        VideoPlayer videoService = findService(SERVICE_NAME);
        if (videoService != null) {
            videoService.playBoxMovie(videoUrl);
        }
    }

    /**
     * 播放本地视频
     *
     * @param videoPath 本地视频文件路径
     */
    public static void playLocalVideo(String videoPath) {
        // The path is passed on without any check that the file exists.
        VideoPlayer videoService = findService(SERVICE_NAME);
        if (videoService != null) {
            videoService.playLocalVideo(videoPath);
        }
    }

}
