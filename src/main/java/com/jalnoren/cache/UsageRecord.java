/*
 * Carries one usage-duration record as plain strings, times and duration included, so the caller
 * fixes their format. Each field stays null until its setter runs. appKey has a setter but no
 * getter, so nothing in this class reads it back.
 */
package com.jalnoren.cache;

/**
 * 使用时长记录，由UsageTracker在页面结束时生成，交给EventTracker记录。
 */
class UsageRecord {
    private String name;
    private String appKey;
    private String type;
    private String startTime;
    /**
     * The duration is text and its unit isn't fixed here, so the writer and the reader must agree
     * on it.
     */
    private String duration;
    private String detail;
    private String extra;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
