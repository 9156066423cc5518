package com.jalnoren.cache;

import android.content.Context;

import java.util.UUID;

/**
 * Session和new_session的管理。
 */
class SessionManager {
    //上下文对象
    private Context context;

    /**
     * Receives the previous session's foreground total when a new session starts.
     */
    private TimeCallback listener;

    // 当前时间
    private long currentTime = 0;

    // 临时暂停的时间
    private long pauseTime = 0;

    // 恢复时间
    private long resumeTime = 0;

    // 空闲时间
    private long idleDuration = 0;

    // 会话开始时间
    private long sessionStartTime = 0;

    // 当前累计的前台时长
    private long curForegroundDuration = 0;

    // 上一次累计的前台时长
    private long lastForegroundDuration = 0;

    private Session session;

    /**
     * "0" stands only until the next onStart assigns a random id.
     */
    private String sessionId = "0";

    private SessionManager() {

    }

    /**
     * 静态内部类方式
     */
    private static class InstanceHolder {
        /**
         * The Constant INSTANCE.
         */
        private static final SessionManager INSTANCE = new SessionManager();
    }

    /**
     * 获取单例
     *
     * @return 单例对象
     */
    public static synchronized SessionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化方法
     *
     * @param context 上下文对象
     */
    public void init(Context context) {
        // Needed before onStart, onPause or onStop, which pass this context to the prefs and to
        // ActiveCounter.
        this.context = context;
    }

    public void onStart() {
        // All times here are whole seconds, so the 30-second limit and every duration are in
        // seconds.
        currentTime = TimeUtil.currentTimeSeconds();

        // pauseTime is nonzero only after a recorded pause or stop. A gap longer than 30 seconds
        // starts a new session.
        if (pauseTime != 0) {
            resumeTime = currentTime;// 接着会话
            idleDuration = resumeTime - pauseTime;// 判断空闲
            if (idleDuration > 30) {// 空闲超过30，则作为新session处理
                sessionStartTime = 0;
                sessionId = "0";
            }
        }
        // This is zero on the first start and after a long gap. The new random id also becomes the
        // uid for every later event.
        if (sessionStartTime == 0) {
            sessionStartTime = TimeUtil.currentTimeSeconds();
            // Concatenation gives the usual 36-character hyphenated UUID text.
            sessionId = UUID.randomUUID() + "";

            AppConstants.setUid(sessionId);
            // The new-session event is queued under the uid just set. The flush then writes it and
            // any pending events to the file.
            AiolosManager.getInstance().recordEvent("app-83453d9998a24a0f821b456ecb907b78");
            try {
                EventCache.getInstance().flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 读取之前保存的前台时长并回调
            curForegroundDuration = AiolosPrefs.getLong(context, "aiolos_curForgroundDuration", 0);
            // These keys must match the ones onPause and onStop write, spelling included.
            lastForegroundDuration = AiolosPrefs.getLong(context, "aiolos_lastForgroundDuration", 0);
            // The running total stored by the previous session already holds the earlier value, so
            // it alone is reported. For example, 40 then 25 more report 65. The callback runs only
            // for a positive total with a listener set.
            if (curForegroundDuration > 0 && this.listener != null) {
                this.listener.onTimeReceived(curForegroundDuration);
            }
            // Both counters restart at zero. The stored values remain until the next pause or stop
            // overwrites them.
            curForegroundDuration = lastForegroundDuration = 0;
        }
        // Without a preceding pause, resumeTime keeps its earlier value. It is only filled in here
        // on the very first start.
        if (resumeTime == 0) {
            resumeTime = currentTime;
        }
        // An unsent Session is kept across starts. It is filled in only when it is sent.
        if (session == null) {
            session = new Session();
        }
    }

    public void onResume() {
    }

    public void onPause() {

        // Cleared first. While the app is still active, the next onStart then sees no pause and
        // keeps the session going.
        pauseTime = 0;

        // 应用不再处于前台时记录会话
        if (!ActiveCounter.isActive(context)) {
            pauseTime = TimeUtil.currentTimeSeconds();
            // Foreground seconds since the last resume. For example, resumed at 1000 and paused at
            // 1090 gives 90, which is added to the running total. The count then runs from here,
            // so a following stop doesn't add the same seconds again.
            long duration = pauseTime - resumeTime;
            resumeTime = pauseTime;
            lastForegroundDuration = curForegroundDuration;
            curForegroundDuration += duration;
            // Both totals are stored at once so they outlive the process, and the next new session
            // reads and reports them.
            AiolosPrefs.putLong(context, "aiolos_lastForgroundDuration", lastForegroundDuration);
            AiolosPrefs.putLong(context, "aiolos_curForgroundDuration", curForegroundDuration);
            if (session != null) {
                session.setStartTime(sessionStartTime);
                session.setSessionId(sessionId);
                session.setAppKey("app-234e475b42244c488f7b7c6c6a16dc6c");
                session.setDuration(duration);
                session.setFinished(true);
                sendSession();
                // Setting session to null sends the session event once. Later pauses or stops skip
                // it until onStart creates a new Session.
                session = null;
            }
        }

    }

    public void onStop() {
        // Unlike onPause, this always records the time and duration, without checking whether the
        // app is still active. Like onPause, it counts from the last resume or recorded pause.
        pauseTime = TimeUtil.currentTimeSeconds();
        // After a recorded pause this counts only the seconds since then. For example, paused at
        // 1090 and stopped at 1093 adds 3.
        long duration = pauseTime - resumeTime;
        resumeTime = pauseTime;
        lastForegroundDuration = curForegroundDuration;
        curForegroundDuration += duration;
        AiolosPrefs.putLong(context, "aiolos_lastForgroundDuration", lastForegroundDuration);
        AiolosPrefs.putLong(context, "aiolos_curForgroundDuration", curForegroundDuration);

        // Skipped when onPause has already sent this session.
        if (session != null) {
            session.setStartTime(sessionStartTime);
            session.setSessionId(sessionId);
            session.setAppKey("app-234e475b42244c488f7b7c6c6a16dc6c");
            session.setDuration(duration);
            session.setFinished(true);
            sendSession();
            session = null;
        }

    }

    /**
     * Replaces any earlier listener. Passing null turns the report off.
     */
    public void setListener(TimeCallback listener) {
        this.listener = listener;
    }

    /**
     * Holds one finished stretch's values until sendSession turns them into a LogEvent.
     */
    class Session {
        private long startTime;

        private String appKey;

        private String sessionId;

        private long duration;

        private boolean finished;

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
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

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

    }

    /**
     * 将已结束的会话作为事件加入日志
     */
    private void sendSession() {
        // Only finished sessions become events. They get type "10", the start time as value, the
        // duration in seconds as extra and the session id as user.
        if (session == null) {
            return;
        }
        if (session.isFinished()) {
            LogEvent event = new LogEvent();
            event.setEventId(session.getAppKey());
            // LogEvent fields are strings, so the long values are written in decimal.
            event.setEventValue(session.getStartTime() + "");
            event.setUserId(session.getSessionId());
            event.setExtra(session.getDuration() + "");
            event.setEventType("10");
            event.setAppVersion(AppConstants.versionName);
            EventTracker.getInstance().addEvent(event);
        }
    }
}
