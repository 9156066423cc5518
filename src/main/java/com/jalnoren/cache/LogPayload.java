package com.jalnoren.cache;

import java.util.List;

/**
 * 待发送到服务器的日志数据的封装类，包含应用数据，设备硬件信息和日志数据。
 */
class LogPayload {
    //应用相关信息
    private AppInfo info;
    //设备相关信息
    private DeviceProfile profile;
    //收集的日志
    private List<String> events;

    /**
     * 获取设备硬件信息。
     *
     * @return profile
     */
    public DeviceProfile getProfile() {
        return profile;
    }

    /**
     * 设置设备硬件信息。
     *
     * @param profile 设备硬件信息
     */
    public void setProfile(DeviceProfile profile) {
        // Filled by DeviceProfileProvider.collectProfile when an upload is built.
        this.profile = profile;
    }

    /**
     * 获取应用信息。
     *
     * @return info
     */
    public AppInfo getInfo() {
        return info;
    }

    /**
     * 设置应用信息。
     *
     * @param info 应用信息
     */
    public void setInfo(AppInfo info) {
        this.info = info;
    }

    /**
     * 获取日志信息。
     *
     * @return events
     */
    public List<String> getEvents() {
        return events;
    }

    /**
     * 设置日志信息
     *
     * @param events 日志信息
     */
    public void setEvents(List<String> events) {
        // The list is stored as given. buildJsonPayload parses every entry as a JSON object, so
        // each entry must be one.
        this.events = events;
    }
}
