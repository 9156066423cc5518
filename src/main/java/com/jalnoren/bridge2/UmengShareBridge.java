package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.ShareService;
import com.jalnoren.listeners.ShareListener;

/**
 * 友盟分享服务桥接
 * <p>
 * 提供应用内容的社交分享功能
 */
public class UmengShareBridge extends BridgeBase {

    /**
     * 分享文本内容
     *
     * @param type             分享类型
     * @param text             分享文本内容
     * @param title            分享标题
     * @param description      分享描述
     * @param title_tencent_wb 腾讯微博分享标题
     */
    public static void share(int type, String text, String title, String description, String title_tencent_wb) {
        // Without a registered "UmengShare" service the share is dropped silently and no callback
        // is made.
        ShareService shareService = findService("UmengShare");
        if (shareService != null) {
            shareService.shareText(type, text, title, description, title_tencent_wb);
        }
    }

    /**
     * 分享URL链接
     *
     * @param url              分享链接
     * @param title            分享标题
     * @param description      分享描述
     * @param title_tencent_wb 腾讯微博分享标题
     * @param shareType        分享类型
     * @param listener         分享回调监听器
     */
    public static void shareWithListener(String url, String title, String description, String title_tencent_wb, int shareType, ShareListener listener) {
        // When the service is missing, the listener is never invoked, so callers must not wait on
        // it to release state.
        ShareService shareService = findService("UmengShare");
        if (shareService != null) {
            shareService.shareUrl(url, title, description, title_tencent_wb, shareType, listener);
        }
    }

    /**
     * 分享图片内容
     *
     * @param platforms        分享平台数组
     * @param imagePath        图片路径
     * @param title            分享标题
     * @param description      分享描述
     * @param title_tencent_wb 腾讯微博分享标题
     * @param listener         分享回调监听器
     */
    public static void shareToPlatforms(int[] platforms, String imagePath, String title, String description, String title_tencent_wb, ShareListener listener) {
        // The platforms array is passed through unchanged; an empty or null array is left to the
        // service to handle.
        ShareService shareService = findService("UmengShare");
        if (shareService != null) {
            shareService.shareImages(platforms, imagePath, title, description, title_tencent_wb, listener);
        }
    }

    /**
     * 检查平台是否支持分享
     *
     * @param platformType 平台类型
     * @return 是否支持
     */
    public static boolean isPlatformSupported(int platformType) {
        // Reports false both when the service is missing and when the platform check fails.
        ShareService shareService = findService("UmengShare");
        return shareService != null && shareService.isPlatformInstalled(platformType);
    }

    /**
     * 取消当前分享操作
     */
    public static void cancel() {
        // Does nothing if the service is absent, so it is safe to call even when no share was
        // started.
        ShareService shareService = findService("UmengShare");
        if (shareService != null) {
            shareService.release();
        }
    }

}
