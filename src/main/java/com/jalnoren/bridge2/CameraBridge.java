package com.jalnoren.bridge2;

import com.jalnoren.bridge.api.PlaybackController;

/**
 * 相机服务桥接
 * <p>
 * 管理和控制相机功能
 */
public class CameraBridge extends BridgeBase {

    /**
     * 设置相机模式
     *
     * @param mode 相机模式
     */
    public static void setCameraMode(int mode) {
    }

    /**
     * 检查相机是否准备就绪
     *
     * @return 是否准备就绪
     */
    public static boolean isCameraReady() {
        // The only camera method that consults a service; false when "Camera" is missing.
        PlaybackController cameraService = findService("Camera");
        return cameraService != null && cameraService.isPlaying();
    }

    /**
     * 检查是否为前置相机
     *
     * @return 始终返回false
     */
    public static boolean isFrontCamera() {
        // Fixed value; no service is consulted.
        return false;
    }

    /**
     * 获取相机数量
     *
     * @return 始终返回1
     */
    public static int getCameraCount() {
        // Fixed at 1 regardless of the device.
        return 1;
    }

    /**
     * 开始预览
     */
    public static void startPreview() {
    }

    /**
     * 停止预览
     */
    public static void stopPreview() {
    }

    /**
     * 检查是否正在录制
     *
     * @return 始终返回false
     */
    public static boolean isRecording() {
        // Fixed value; no service is consulted.
        return false;
    }

    /**
     * 设置缩放级别
     *
     * @param zoom 缩放级别
     */
    public static void setZoom(int zoom) {
    }

}
