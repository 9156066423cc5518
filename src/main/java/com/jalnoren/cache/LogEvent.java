package com.jalnoren.cache;

/**
 * 日志数据类。用于记录类型的业务封装与上传到服务端。
 */
class LogEvent {
    private String eventId;//事件id

    private String userId;//事件触发的用户id

    private String eventType;

    private String eventValue;

    private String extra;//附加值

    private String param1;

    private String param2;

    private String appVersion;//版本

    public LogEvent() {
    }

    /**
     * 获取事件ID。
     *
     * @return eventId
     */
    public String getEventId() {
        return eventId;
    }

    /**
     * 设置事件ID。
     *
     * @param eventId 事件ID
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getUserId() {
        // A null or empty id is replaced by "0" on read and stored back, so the file never gets an
        // empty eud.
        if ("".equals(userId) || null == userId) {
            userId = "0";
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 获取事件类型。
     *
     * @return eventType
     */
    public String getEventType() {
        // In the code shown, the type is "0" for logged events and "10" for session events.
        return eventType;
    }

    /**
     * 设置事件类型。
     *
     * @param eventType 事件类型
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * 获取事件时间。
     *
     * @return eventValue
     */
    public String getEventValue() {
        // For logged events this is the logging time in seconds as text. For session events it is
        // the session start time.
        return eventValue;
    }

    /**
     * 设置事件时间。
     *
     * @param eventValue 事件时间
     */
    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    /**
     * 获取扩展字段
     *
     * @return String
     */
    public String getExtra() {
        // For session events this is the duration in seconds. Logged events set "0".
        return extra;
    }

    /**
     * Sets the extra.
     *
     * @param extra the new extra
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * 获取字段1
     *
     * @return String
     */
    public String getParam1() {
        // A null or empty value reads as "未设置" and overwrites the field, so events without params
        // still carry both keys in the JSON.
        if ("".equals(param1) || null == param1) {
            param1 = "未设置";
        }
        return param1;
    }

    /**
     * 设置字段1
     *
     * @param param1 字段1
     */
    public void setParam1(String param1) {
        this.param1 = param1;
    }

    /**
     * 获取字段2。
     *
     * @return String
     */
    public String getParam2() {
        if ("".equals(param2) || null == param2) {
            param2 = "未设置";
        }
        return param2;
    }

    /**
     * 设置字段2。
     *
     * @param param2 字段2
     */
    public void setParam2(String param2) {
        this.param2 = param2;
    }

    /**
     * 获取版本
     *
     * @return String
     */
    public String getAppVersion() {
        // Taken from AppConstants.versionName, which reads "未设置" until AppConstants.init runs.
        return appVersion;
    }

    /**
     * 设置版本
     *
     * @param appVersion 版本
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

}
