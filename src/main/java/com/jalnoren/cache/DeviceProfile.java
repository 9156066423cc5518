package com.jalnoren.cache;

/**
 * 设备信息封装类。用于存储设备相关信息并发送到服务端。
 */
class DeviceProfile {
    //设备ID，imei mac 型号组成的DeviceKey
    private String deviceId;
    //设备型号，品牌_型号
    private String model;
    //屏幕类型。手机：1 平板：2
    private String screenType;
    //平台类型
    private String platform;
    //操作系统版本 例如：4.1.1
    private String osVersion;
    //屏幕分辨率。例如 960x640
    private String screenSize;
    //语言信息 例如 zh-zh
    private String language;

    /**
     * 获取设备ID。
     *
     * @return deviceId
     */
    public String getDeviceId() {
        // Format is imei_mac_model. An IMEI that cannot be read appears as "-1" or "null", and so
        // does a MAC.
        return deviceId;
    }

    /**
     * 设置设备ID。
     *
     * @param deviceId 设备ID
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 获取设备型号。
     *
     * @return model
     */
    public String getModel() {
        // Brand and model joined by "_", with spaces kept.
        return model;
    }

    /**
     * 设置设备型号。
     *
     * @param model 设备型号
     */
    public void setModel(String model) {
        this.model = model;
    }

    /**
     * 获取屏幕类型。
     *
     * @return screenType
     */
    public String getScreenType() {
        // Values are the strings "1" for phone and "2" for tablet.
        return screenType;
    }

    /**
     * 设置屏幕类型。
     *
     * @param screenType 屏幕类型
     */
    public void setScreenType(String screenType) {
        this.screenType = screenType;
    }

    /**
     * 获取平台类型。
     *
     * @return the platform
     */
    public String getPlatform() {
        // DeviceProfileProvider always sets "2".
        return platform;
    }

    /**
     * 设置平台类型。
     *
     * @param platform 平台类型
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * 获取操作系统版本。
     *
     * @return osVersion
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * 设置操作系统版本。
     *
     * @param osVersion 操作系统版本
     */
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    /**
     * 获取屏幕分辨率。
     *
     * @return screenSize
     */
    public String getScreenSize() {
        // The longer side comes first, for example 960x640, in either orientation.
        return screenSize;
    }

    /**
     * 设置屏幕分辨率。
     *
     * @param screenSize 屏幕分辨率
     */
    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    /**
     * 获取语言。
     *
     * @return language
     */
    public String getLanguage() {
        // Built from the default locale when the profile is collected.
        return language;
    }

    /**
     * 设置语言。
     *
     * @param language 语言
     */
    public void setLanguage(String language) {
        this.language = language;
    }
}
