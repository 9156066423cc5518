/*
 * Front end of the event pipeline: it turns direct calls, usage records and sessions into LogEvent
 * objects, hands them to EventCache and uploads the cached lines. Lifecycle calls are passed to
 * SessionManager and UsageTracker; init must run first because both those objects and uploadIfDue
 * use the stored context. An upload reads the file lines, joins them with app info and a device
 * profile into JSON, gzips and Base64-encodes that and posts it as a request header. A send time
 * kept in preferences spaces uploads apart.
 */
package com.jalnoren.cache;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志事件管理类
 */
class EventTracker {
    //上下文对象
    private Context context;
    //标识何时上传日志的关键字
    private String lastSendTimeKey = "eventlogic_sendtime";
    //是否快速传递日志
    private boolean fastMode;
    private String appKey;
    private String channel;

    /**
     * 私有构造方法
     */
    private EventTracker() {

    }

    /**
     * 静态内部类方式
     */
    private static class InstanceHolder {
        /**
         * The Constant INSTANCE.
         */
        private static final EventTracker INSTANCE = new EventTracker();
    }

    /**
     * 获取单例
     *
     * @return 单例对象
     */
    public static synchronized EventTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化方法
     *
     * @param context 上下文对象
     */
    public void init(Context context, String channel, String appKey) {
        this.context = context;
        this.channel = channel;
        this.appKey = appKey;
        // Both helpers receive the same context, and must be set up before any lifecycle call
        // reaches them.
        SessionManager.getInstance().init(context);
        UsageTracker.getInstance().init(context);
    }

    public void onStart() {
        SessionManager.getInstance().onStart();
        UsageTracker.getInstance().onStart();
    }

    public void onResume() {
        SessionManager.getInstance().onResume();
        UsageTracker.getInstance().onResume();
    }

    public void onPause() {
        // Pausing ends usage tracking with the same UsageTracker.onStop call used when stopping.
        SessionManager.getInstance().onPause();
        UsageTracker.getInstance().onStop();
    }

    public void onStop() {
        SessionManager.getInstance().onStop();
        UsageTracker.getInstance().onStop();
    }

    public void enableFastMode() {
        // Halves the upload interval in uploadIfDue from 60 to 30 seconds; nothing here turns it
        // back off.
        this.fastMode = true;
    }

    public void setTimeCallback(TimeCallback listener) {
        // The listener is handed on to SessionManager, which reports the stored foreground time
        // through it when a new session starts.
        SessionManager.getInstance().setListener(listener);
    }

    /**
     * 该方法为直接发送这个事件id
     *
     * @param logEventName 事件id
     */
    public void logEvent(String logEventName) {

        // A plain event has type "0", the current time in seconds as its value and "0" as extra.
        LogEvent myEvent = new LogEvent();
        myEvent.setEventId(logEventName);
        myEvent.setUserId(AppConstants.getUid());
        myEvent.setEventType("0");
        myEvent.setEventValue(TimeUtil.currentTimeSeconds() + "");
        myEvent.setExtra("0");
        myEvent.setAppVersion(AppConstants.versionName);
        // Goes through addEvent, which drops null events.
        EventTracker.getInstance().addEvent(myEvent);
    }

    /**
     * 有2个自定义参数
     *
     * @param logEventName   事件id
     * @param strEventValue1 事件值 1
     * @param strEventValue2 事件值 2
     */
    public void logEventWithParams(String logEventName, String strEventValue1, String strEventValue2) {
        LogEvent myEvent = new LogEvent();
        myEvent.setEventId(logEventName);
        myEvent.setUserId(AppConstants.getUid());
        myEvent.setEventType("0");
        myEvent.setEventValue(TimeUtil.currentTimeSeconds() + "");
        myEvent.setExtra("0");
        // Null or empty params are not rejected here; LogEvent's getters replace them with a
        // placeholder when the event is written.
        myEvent.setParam1(strEventValue1);
        myEvent.setParam2(strEventValue2);
        myEvent.setAppVersion(AppConstants.versionName);
        EventTracker.getInstance().addEvent(myEvent);
    }

    /**
     * 开始一条缓存日志
     *
     * @param logEventName 事件id
     */
    public void cacheLog(String logEventName) {
        // Starts a named entry in UsageTracker; removeCachedLog with the same name ends it.
        UsageTracker.getInstance().beginEntry(logEventName);
    }

    /**
     * 开始一条带参数的缓存日志
     *
     * @param strLogEventName 事件id
     * @param strKey          关键字
     * @param strValue        值
     */
    public void cacheLogWithParams(String strLogEventName, String strKey, String strValue) {
        // The key and value are passed along with the name for the same kind of entry.
        UsageTracker.getInstance().beginEntryDetailed(strLogEventName, strKey, strValue);
    }

    /**
     * 结束一条缓存日志
     *
     * @param logEventName 事件id
     */
    public void removeCachedLog(String logEventName) {
        // Ends the entry that cacheLog or cacheLogWithParams began under this name.
        UsageTracker.getInstance().endEntry(logEventName);
    }

    /**
     * 读取已保存日志文件
     *
     * @return the cached events
     */
    public List<String> readCachedEvents() {
        // Only lines already flushed to the file are returned; events still in memory are not.
        return EventCache.getInstance().readEvents();
    }

    /**
     * 将事件添加至日志存储
     *
     * @param data 事件
     */
    public void addEvent(LogEvent data) {
        // Null events are dropped. Events added before EventCache.init are dropped too.
        if (data != null) {
            EventCache.getInstance().addEvent(data);
        }
    }

    /**
     * 将一条使用时长记录作为事件加入日志
     *
     * @param record 使用时长记录
     */
    public void recordEvent(UsageRecord record) {
        // Like a session event: the start time as value and the duration in seconds as extra.
        LogEvent myEvent = new LogEvent();
        // The record's start time and duration go into value and extra; a null record throws here.
        myEvent.setEventId(record.getName());
        myEvent.setUserId(AppConstants.getUid());
        myEvent.setEventType(record.getType());
        myEvent.setEventValue(record.getStartTime());
        myEvent.setExtra(record.getDuration());
        myEvent.setParam1(record.getDetail());
        myEvent.setParam2(record.getExtra());
        myEvent.setAppVersion(AppConstants.versionName);
        addEvent(myEvent);
    }

    /**
     * 将已发送的事件从文件存储中清除
     *
     * @param sent 已发送的事件行
     */
    public void clearSentEvents(List<String> sent) {
        // Removes the sent lines from the file only. Lines flushed after the upload read the file
        // stay, and events still in memory are kept and written on the next flush.
        EventCache.getInstance().clearCache(sent);
    }


    /**
     * 数据上传
     */
    public void uploadIfDue() {
        // With no saved time the default is 0, so the first call always finds the interval passed.
        long lastSendTime = AiolosPrefs.getLong(context, lastSendTimeKey, 0);
        long now = TimeUtil.currentTimeSeconds();
        long timeSinceLastSend;
        // 调试模式下总是上传
        if (AiolosManager.getInstance().getDebugEnabled()) {
            // Debug mode uses a fixed value larger than either interval, forcing a send on every
            // call.
            timeSinceLastSend = 3600 * 1000 + 1;
        } else {
            // Example: last send at 1000, now 1045 gives 45, which waits in normal mode but sends
            // in fast mode.
            timeSinceLastSend = now - lastSendTime;
        }

        // 上传间隔，快速模式下减半
        final int sendInterval = fastMode ? 30 : 60;
        // The test is strict, so exactly 60 seconds still waits.
        if (timeSinceLastSend > sendInterval) {
            List<String> events = EventTracker.getInstance().readCachedEvents();
            // With an empty file, or one just cleared for an invalid line, no request is made, yet
            // the send time below is still updated.
            if (events != null && events.size() > 0) {
                AppInfo info = AppInfoProvider.getInstance().buildAppInfo();
                DeviceProfile profile = DeviceProfileProvider.getInstance()
                        .collectProfile();

                LogPayload payload = new LogPayload();
                payload.setInfo(info);
                payload.setProfile(profile);
                payload.setEvents(events);

                // The JSON is never empty here, so gzipBase64 returns text rather than null.
                String postData = buildRequestData(payload);
                Map<String, String> requestHeader = new HashMap<String, String>();
                // The encoded payload travels as a header named data.
                requestHeader.put("data", postData);
                // The host comes from UrlBuilder.decrypt of the stored bytes with a key built from
                // a fixed string, unless the system property overrides it, and the path is
                // appended to it.
                String url = UrlBuilder.decrypt(AppConstants.ENCRYPTION_KEY, UrlBuilder.buildKey("PtRYi3sp7TOR69UrKEIicA==")) + "/index.php/Api/Log/revice";
                //发送请求
                RequestQueueManager.getInstance().sendPost(context, url, requestHeader, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String body) {
                        // this is the anonymous listener, so handleResponse is its own method.
                        this.handleResponse(body);
                    }

                    public void handleResponse(String response) {
                        try {
                            if (AiolosManager.getInstance().getDebugEnabled()) {
                                Log.e("com.example.acme", "【acme-aiolos】eventlogic response:" + response);
                            }

                            //解析json
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing status key or a body that is not JSON throws and is caught
                            // below.
                            String status = jsonObject.getString("status");
                            // The sent events leave the file only on status "1". Other statuses,
                            // parse errors and network errors keep them for the next upload. Events
                            // flushed to the file after the read above stay for the next upload.
                            if ("1".equals(status)) {    //成功
                                // events is the list read before the request, so only those lines
                                // are cleared.
                                EventTracker.getInstance().clearSentEvents(events);
                                if (AiolosManager.getInstance().getDebugEnabled()) {
                                    Log.e("com.example.acme", "【acme-aiolos】数据上传成功！！！");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    // A failed request does nothing, so the lines wait for the next upload.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }
            //修改最后的发送时间
            AiolosPrefs.putLong(context, lastSendTimeKey, now);
        }
    }

    /**
     * 构建请求参数
     *
     * @param payload 发送的信息封装
     * @return post的请求参数
     */
    private String buildRequestData(LogPayload payload) {
        String jsonString = buildJsonPayload(payload);
        // In debug mode the full JSON is logged before it is compressed.
        if (AiolosManager.getInstance().getDebugEnabled()) {
            Log.e("com.acme.aiolos", "【acme-aiolos】json:" + jsonString);
        }
        return DataEncoder.gzipBase64(jsonString);
    }

    /**
     * 构建服务请求json数据
     *
     * @param payload app应用数据+设备硬件信息+日志
     * @return String
     */
    private String buildJsonPayload(LogPayload payload) {
        try {
            AppInfo appInfo = payload.getInfo();
            DeviceProfile profile = payload.getProfile();
            List<String> events = payload.getEvents();
            //将请求数据转移到JSONObject中
            JSONObject jsonObject = new JSONObject();
            // Device keys come from the profile, location and carrier keys from AreaLogic.
            jsonObject.put("aky", appInfo.getAppKey());
            jsonObject.put("did", profile.getDeviceId());
            jsonObject.put("dtp", profile.getScreenType());
            jsonObject.put("dbr", profile.getModel());
            jsonObject.put("dla", profile.getLanguage());
            jsonObject.put("dre", profile.getScreenSize());
            jsonObject.put("dve", profile.getOsVersion());
            jsonObject.put("dvt", profile.getPlatform());

            jsonObject.put("apk", appInfo.getPackageName());
            // This ave takes AppInfo.getSdkVersion, while each event's own ave holds the app
            // version name.
            jsonObject.put("ave", appInfo.getSdkVersion());
            jsonObject.put("ach", appInfo.getAppChannel());
            jsonObject.put("ctr", AreaLogic.getInstance().getCountry());
            jsonObject.put("pro", AreaLogic.getInstance().getProvince());
            jsonObject.put("cty", AreaLogic.getInstance().getCity());
            jsonObject.put("car", AreaLogic.getInstance().getCarrier());
            //插入数据
            JSONArray jsonArray = new JSONArray();
            if (events != null && events.size() > 0) {
                for (String event : events) {
                    // Each line is parsed back into an object, so data is an array of objects
                    // rather than strings.
                    jsonArray.put(new JSONObject(event));
                }
            }
            jsonObject.put("data", jsonArray);
            jsonObject.put("sve", AppConstants.sdkVersion);
            return jsonObject.toString();
        } catch (JSONException ex) {
            // A JSONException, such as from a malformed line, is rethrown unchecked.
            throw sneakyThrow(ex);
        }
    }

    // 不包装地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws E {
        throw (E) ex;
    }
}
