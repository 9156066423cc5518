/*
 * Maps album actions onto a LifecycleCallback registered as "Album": opening calls onStart,
 * closing calls onStop, and saving passes the image path to onMessage. Each method looks the
 * service up again and does nothing if none is registered.
 */
package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.LifecycleCallback;

/**
 * 相册服务桥接
 * <p>
 * 管理和操作应用内的相册功能
 */
public class AlbumBridge extends BridgeBase {

    /**
     * 打开相册
     */
    public static void openAlbum() {
        LifecycleCallback albumService = findService("Album");
        if (albumService != null) {
            albumService.onStart();
        }
    }

    /**
     * 关闭相册
     */
    public static void closeAlbum() {
        LifecycleCallback albumService = findService("Album");
        if (albumService != null) {
            albumService.onStop();
        }
    }

    /**
     * 保存图片到相册
     *
     * @param imagePath 图片文件路径
     */
    public static void saveImage(String imagePath) {
        LifecycleCallback albumService = findService("Album");
        if (albumService != null) {
            albumService.onMessage(imagePath);
        }
    }

}
