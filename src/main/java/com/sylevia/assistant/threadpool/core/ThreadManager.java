/*
 * Builds bounded thread pools where a full queue makes callers wait instead of rejecting work.
 * getSingletonPool and getPool share one static pool that is rebuilt only after it terminates.
 * getPrototypePool returns a fresh pool on each call, and the caller must shut it down. Both
 * builders cap the requested size at the CPU count and attach the given monitor.
 */
package com.sylevia.assistant.threadpool.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    /**
     * Guarded by the class lock, since every method that reads or replaces it is static
     * synchronized.
     */
    private static ExecutorService pool;//使用静态方法保证运行池的唯一性，这也就表示了后续事务只能等待线程空闲执行。

    public static synchronized ExecutorService getSingletonPool(int corePoolSize, int queueSize, MonitorThread monitor) {
        int c = Runtime.getRuntime().availableProcessors();
        // A live pool is returned as it is, ignoring the new arguments and monitor.
        if (pool != null) {//已初始化后直接返回
            if (!pool.isTerminated()) {
                return pool;
            }
        }
        // The requested size is capped at the core count, so asking for 8 on a 4-core device gives
        // 4.
        if (c != 0) {
            if (corePoolSize > c) {
                corePoolSize = c;
            }
        }
        //新创建，查询当前cpu核心数，多了的话，仅保留cpu数量，防止频繁的线程切换。
        BlockingQueue<Runnable> queue = new LinkedBlockingDeque<>(queueSize);//初始化给定大小的队列，在布满元素的时候，触发拒绝策略。
        // The capped size becomes the maximum pool size while the core size is 1. One thread takes
        // work, and extra threads start only once the queue holds queueSize tasks; they stop after
        // 10000 seconds idle. With size 4 and queue 16, a task that arrives while 16 already wait
        // starts a second thread.
        MyThreadPoolExecutor executor = new MyThreadPoolExecutor(1, corePoolSize, 10000, TimeUnit.SECONDS,
                queue, new MyThreadFactory(), (r, executor1) -> {//拒绝策略，此处覆盖为堵塞式添加
                    if (executor1.isShutdown()) {
                        throw new RejectedExecutionException("pool is shut down");
                    }
                    try {
                        // Reached when both the queue and the threads are full, and put blocks the
                        // submitting thread until a slot frees. If the thread is interrupted while
                        // waiting, the interrupt flag is restored and the task is rejected.
                        queue.put(r);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        throw new RejectedExecutionException(e);
                    }
                });
        pool = executor;
        executor.setMonitorThread(monitor);
        return pool;
    }


    /**
     * Unlike getSingletonPool, returns the stored pool even after it has terminated. The first
     * call builds one with size 8, queue 16 and a monitor that overrides nothing.
     */
    public static synchronized ExecutorService getPool() {

        //判断是否初始化
        if (pool != null) {
            return pool;
        }
        //新创建
        return getSingletonPool(8, 16, new MonitorThread() {
        });
    }

    /**
     * Same construction as getSingletonPool, but the pool is never stored, so each call yields a
     * separate pool.
     */
    public static synchronized MyThreadPoolExecutor getPrototypePool(int corePoolSize, int queueSize, MonitorThread monitor) {
        int c = Runtime.getRuntime().availableProcessors();
        if (c != 0) {
            if (corePoolSize > c) {
                corePoolSize = c;
            }
        }
        //新创建，查询当前cpu核心数，多了的话，仅保留cpu数量，防止频繁的线程切换。
        BlockingQueue<Runnable> queue = new LinkedBlockingDeque<>(queueSize);//初始化给定大小的队列，在布满元素的时候，触发拒绝策略。
        MyThreadPoolExecutor executor = new MyThreadPoolExecutor(1, corePoolSize, 10000, TimeUnit.SECONDS,
                queue, new MyThreadFactory(), (r, executor1) -> {//拒绝策略，此处覆盖为堵塞式添加
                    if (executor1.isShutdown()) {
                        throw new RejectedExecutionException("pool is shut down");
                    }
                    try {
                        queue.put(r);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        throw new RejectedExecutionException(e);
                    }
                });
        executor.setMonitorThread(monitor);
        return executor;
    }


}
