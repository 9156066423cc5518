/*
 * Times named usage entries and, when one ends, turns it into a UsageRecord passed to
 * EventTracker. beginEntry or beginEntryDetailed opens an entry under its name; onStop stamps a
 * stop time, and onResume, when ActiveCounter reports the app not active, adds the gap since that
 * stop to each open entry's total. endEntry takes that total off the elapsed time to get the
 * duration. init must run first, since it sets the context used by onResume and creates the map
 * the begin methods write into.
 */
package com.jalnoren.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 使用量追踪器
 */
class UsageTracker {
    // 暂停时间
    private long stopTime;
    // 回到前台的时间
    private long resumeTime;
    // 上下文
    private Context context;
    // 记录
    private Map<String, UsageEntry> entries;

    /**
     * Returns the one shared tracker, created lazily by the holder class on first use.
     */
    public static synchronized UsageTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final UsageTracker INSTANCE = new UsageTracker();
    }

    private UsageTracker() {

    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Calling init again replaces the map, dropping any entries still open.
        this.context = context;
        this.entries = new HashMap<String, UsageEntry>();
    }

    /**
     * 当活动处于暂停状态时调用
     */
    public void onStop() {
        // Only stamps the time; open entries change on the next resume that finds the app
        // inactive.
        stopTime = TimeUtil.currentTimeSeconds();
    }

    /**
     * 当活动的状态已处于开始时调用
     */
    public void onStart() {
    }

    /**
     * 当活动准备好与用户交互时调用
     */
    public void onResume() {
        // Reset first so a stale time from an earlier resume is never used again.
        resumeTime = 0;
        // 当应用不在前台时
        if (!ActiveCounter.isActive(context)) {
            // Only a resume while the app is inactive ends time to exclude from open entries: the
            // time since the last stop.
            resumeTime = TimeUtil.currentTimeSeconds();
            // Runs only after resumeTime is set, so the offset below uses this resume.
            accumulateDuration();
        }
    }

    /**
     * 在活动被销毁前调用
     */
    public void onDestroy() {
    }

    /**
     * Adds the background gap to the total of each open entry, so it can be subtracted when the
     * entry ends.
     */
    private void accumulateDuration() {
        // Without a stop before the resume the offset stays 0 and totals are left unchanged.
        long offset = 0;
        if (resumeTime > 0 && stopTime > 0) {
            // Example: stopped at 100, resumed at 160, so 60 seconds are added to each open entry's
            // total.
            offset = resumeTime - stopTime;
        }
        if (entries != null && entries.size() > 0) {
            for (Map.Entry<String, UsageEntry> entry : entries.entrySet()) {
                UsageEntry usageEntry = entry.getValue();
                usageEntry.setTotal(usageEntry.getTotal() + offset);
            }
        }
    }

    /**
     * 使用量开始
     */
    public void beginEntry(String name) {
        UsageEntry entry = new UsageEntry();
        long currentTimeSeconds = TimeUtil.currentTimeSeconds();
        entry.setName(name);
        entry.setStartTime(currentTimeSeconds);
        // A name that is already open is replaced, restarting its start time and dropping its
        // total.
        entries.put(name, entry);
    }

    public void beginEntryDetailed(String name, String detail, String extra) {
        UsageEntry entry = new UsageEntry();
        long currentTimeSeconds = TimeUtil.currentTimeSeconds();
        entry.setName(name);
        entry.setStartTime(currentTimeSeconds);
        entry.setDetail(detail);
        entry.setExtra(extra);
        entries.put(name, entry);
    }

    /**
     * 使用量结束
     */
    public void endEntry(String name) {
        // If init was never called or no entry is open, ending does nothing.
        if (entries != null && entries.size() > 0) {
            UsageEntry entry = entries.get(name);
            if (entry != null) {
                // Example: started at 1000, ended at 1300 with 60 in total, so the duration is
                // 240.
                entry.setDuration(TimeUtil.currentTimeSeconds()
                        - entry.getStartTime() - entry.getTotal());
                // 记录
                UsageRecord ur = new UsageRecord();
                ur.setName(entry.getName());
                ur.setAppKey(AppConstants.getAppKey());
                ur.setType("10");
                // Times are sent as decimal strings built by concatenation.
                ur.setStartTime("" + entry.getStartTime());
                ur.setDuration("" + entry.getDuration());

                ur.setDetail(entry.getDetail());
                ur.setExtra(entry.getExtra());

                EventTracker.getInstance().recordEvent(ur);
                // Removed so a second endEntry with the same name records nothing.
                entries.remove(name);
            }
        }
    }

    /**
     * State of one open entry; total holds the background time added by accumulateDuration.
     */
    class UsageEntry {
        private String name;
        private long startTime;
        private long duration;
        private long total;

        private String detail;
        private String extra;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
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
}
