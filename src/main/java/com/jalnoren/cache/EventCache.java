/*
 * Holds logged events in memory and keeps them in a file under the app's files directory as one
 * JSON object per line. addEvent puts events in a copy-on-write list, flush writes each one as a
 * line and empties the list, readEvents returns the file lines for an upload, and clearCache takes
 * sent lines back out. init must run first: before it, addEvent drops events and flush writes
 * nothing.
 */
package com.jalnoren.cache;

import android.content.Context;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志管理类
 */
class EventCache {

    //缓存的文件
    private File cacheFile;
    //缓存文件名
    private String cacheFileName = "event.cache";

    //上下文对象
    private Context context;
    //用于保存日志的列表数据
    private CopyOnWriteArrayList<LogEvent> cachedEvents;

    private String channel;

    private String appKey;

    /**
     * 私有构造方法
     */
    private EventCache() {

    }

    /**
     * 静态内部类方式
     */
    private static class InstanceHolder {
        /**
         * The Constant INSTANCE.
         */
        private static final EventCache INSTANCE = new EventCache();
    }

    /**
     * 获取单例
     *
     * @return 单例对象
     */
    public static synchronized EventCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化方法
     *
     * @param context 上下文对象
     */
    public void init(Context context, String appKey, String channel) {
        this.context = context;
        this.appKey = appKey;
        this.channel = channel;

        // openCacheFile keeps an existing list, so a second init doesn't lose events still in
        // memory.
        openCacheFile();
    }

    /**
     * Both lifecycle flushes print and swallow any exception, so a failed write doesn't reach the
     * caller.
     */
    public void flushOnPause() {
        flushSafely();
    }

    public void flushOnStop() {
        flushSafely();
    }

    private void flushSafely() {
        try {
            flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开保存日志的缓存文件，为写入日志做准备
     */
    private void openCacheFile() {
        // The list is created only once and reused after that.
        if (cachedEvents == null) {
            cachedEvents = new CopyOnWriteArrayList<LogEvent>();
        }
        //文件位于应用的files目录下
        cacheFile = FileUtil.getOrCreateFile(context, cacheFileName);
    }

    /**
     * 将内存缓存的日志数据写入文件
     */
    public void flush() {
        try {
            // 遍历保存到缓存文件
            if (cachedEvents != null && cachedEvents.size() > 0) {
                for (LogEvent event : cachedEvents) {
                    JSONObject e = new JSONObject();
                    // Short keys form each line; put with a null value leaves that key out, while
                    // user id and the two params fall back to defaults in LogEvent's getters.
                    e.put("eid", event.getEventId());
                    e.put("eud", event.getUserId());
                    e.put("etp", event.getEventType());
                    e.put("eva", event.getEventValue());
                    e.put("eex", event.getExtra());
                    e.put("ea1", event.getParam1());
                    e.put("ea2", event.getParam2());
                    e.put("ave", event.getAppVersion());

                    String s = e.toString();
                    // Each object is appended as its own CRLF-ended line.
                    FileUtil.appendLine(cacheFile, s, true);
                }
                //清空内存中的日志
                cachedEvents.clear();
            }
        } catch (JSONException ex) {
            // A JSONException from put is rethrown unchecked.
            throw sneakyThrow(ex);
        }
    }

    /**
     * 读取文件中之前缓存的日志数据，返回日志数据列表
     *
     * @return 日志事件
     */
    public List<String> readEvents() {
        // Returns null when any line fails validation, and the file is emptied in that case.
        return FileUtil.readLines(cacheFile);
    }

    /**
     * 将一条日志数据加入内存缓存
     *
     * @param event 日志事件
     */
    public void addEvent(LogEvent event) {
        // Before init the list is null and the event is dropped.
        if (cachedEvents != null) {
            cachedEvents.add(event);
        }
    }

    /**
     * 清除已发送的日志数据
     *
     * @param sent 已发送的日志行
     */
    public void clearCache(List<String> sent) {
        // The file is rewritten without one copy of each sent line, so lines appended after the
        // upload read it are kept.
        List<String> kept = FileUtil.readLines(cacheFile);
        // The file is emptied first; when the read found an invalid line it returned null, and
        // nothing is written back.
        FileUtil.clearFile(cacheFile);
        if (kept != null) {
            for (String line : sent) {
                // remove drops only the first equal line, so kept [A, B, A] with sent [A] leaves
                // [B, A].
                kept.remove(line);
            }
            for (String line : kept) {
                FileUtil.appendLine(cacheFile, line, true);
            }
        }
    }

    // 不包装地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws E {
        throw (E) ex;
    }
}
