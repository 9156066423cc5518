/*
 * Wraps a ThreadPoolExecutor that is built on the first execute call from the sizes given to the
 * constructor. remove and clear affect only tasks still waiting in the queue, and they do nothing
 * before the pool exists.
 */
package com.jalnoren.download;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载任务线程池
 */
public class TaskExecutor {

    /**
     * Volatile so that double-checked creation publishes a fully built executor to other threads.
     */
    volatile ThreadPoolExecutor executor;
    int                corePoolSize;
    int                maxPoolSize;
    long               keepAliveTime;


    public TaskExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAliveTime;
    }

    /**
     * 返回线程池
     */
    private ThreadPoolExecutor ensureExecutor() {

        if (executor == null) {
            // Locks on the class, so creation is serialized across all TaskExecutor instances, not
            // just this one.
            synchronized (TaskExecutor.class) {
                if (executor == null) {
					//缓存队列
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
					//线程工厂类
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
					//拒绝策略
                    RejectedExecutionHandler handler = new ThreadPoolExecutor.AbortPolicy();

                    // The queue is unbounded, so once corePoolSize threads are busy, new tasks
                    // wait in it rather than starting more threads; keepAliveTime is read as
                    // milliseconds.
                    executor =  new ThreadPoolExecutor(
                            corePoolSize, // 核心池大小
                            maxPoolSize,// 最大线程池数
                            keepAliveTime,//超时时间
                            TimeUnit.MILLISECONDS,//时间单位ms
                            workQueue,//线程缓冲队列
                            threadFactory,//线程工厂
                            handler);//拒绝策略
                }
            }
        }
        return executor;
    }


    public void execute(Runnable runnable) {
        //如果线程池有空闲,则执行，否则放进缓存队列
        ensureExecutor().execute(runnable);
    }


    public void remove(Runnable runnable) {
        // 将未开始的任务队列移除，已开始的任务停止需要自己控制，比如置中断位
        if (executor != null) {
            executor.remove(runnable);
        }

    }

    public void clear() {
        if (executor != null) {
            // 清空所有等待中的任务
            Iterator<Runnable> iterator = executor.getQueue().iterator();
            // The queue's iterator tolerates removals while iterating, so each waiting task is
            // removed in turn; running tasks go on.
            while (iterator.hasNext()) {
                Runnable runnable = iterator.next();
                executor.remove(runnable);
            }
        }
    }
}
