/*
 * Provides three separate, lazily created task pools, each with three core threads and a
 * three-second keep-alive. Work submitted to one level waits only behind that level's own queue.
 */
package com.jalnoren.download;

/**
 * 下载线程池
 */
public class ThreadPools {

    /**
     * 第一级别线程池
     */
    private static volatile TaskExecutor firstPool;
    /**
     * 第二级别线程池
     */
    private static volatile TaskExecutor secondPool;
    /**
     * 第三级别的线程池
     */
    private static volatile TaskExecutor thirdPool;

    /**
     * 获得第一级别可重用线程池
     */
    public static TaskExecutor getFirstPool() {
        // Double-checked locking on a volatile field; the class lock serialises creation so
        // each pool is built once per process.
        if (firstPool == null) {
            synchronized (ThreadPools.class) {
                if (firstPool == null) {
                    // The arguments are corePoolSize 3, maxPoolSize 3 and keepAliveTime 3000 ms;
                    // the executor inside is built only on the first execute.
                    firstPool = new TaskExecutor(3, 3, 3000L);
                }
            }
        }
        return firstPool;
    }

    /**
     * 获得第二级别可重用线程池
     */
    public static TaskExecutor getSecondPool() {
        if (secondPool == null) {
            synchronized (ThreadPools.class) {
                if (secondPool == null) {
                    // Same sizes as the first pool; only its separate queue sets it apart.
                    secondPool = new TaskExecutor(3, 3, 3000L);
                }
            }
        }
        return secondPool;
    }

    /**
     * 获得第三级别可重用线程池
     */
    public static TaskExecutor getThirdPool() {
        if (thirdPool == null) {
            synchronized (ThreadPools.class) {
                if (thirdPool == null) {
                    // Same sizes again, with a third independent queue.
                    thirdPool = new TaskExecutor(3, 3, 3000L);
                }
            }
        }
        return thirdPool;
    }

}
