package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.ShareSender;

/**
 * 在线视频服务桥接
 * <p>
 * 提供在线视频的播放和管理功能
 */
public class VideoOlBridge extends BridgeBase {

    /** 在线视频服务名称 */
    private static final String SERVICE_NAME = "VideoOl";

    /**
     * 播放在线视频
     *
     * @param imageUrl    视频封面图片URL
     * @param middleImage 视频中等尺寸图片URL
     * @param largeImage  视频大尺寸图片URL
     * @param videoUrl    视频播放URL
     * @param params      额外参数
     */
    public static void playOnlineVideo(String imageUrl, String middleImage, String largeImage, String videoUrl, String params) {
        // The five strings are forwarded in this exact order, so swapping arguments at a call site
        // changes their meaning to the service.
        ShareSender videoService = findService(SERVICE_NAME);
        if (videoService != null) {
            videoService.share(imageUrl, middleImage, largeImage, videoUrl, params);
        }
    }

}
