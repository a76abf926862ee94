/*
 * Implementers override only the stages they watch; every hook gets the executor, so one monitor
 * can serve several pools.
 */
package com.sylevia.assistant.threadpool.core;

/**
 * 线程池各阶段的回调，默认什么也不做
 */
public interface MonitorThread {

    default void beforeExecute(MyThreadPoolExecutor executor, Thread t, Runnable r) {
    }

    default void afterExecute(MyThreadPoolExecutor executor, Runnable r, Throwable t) {
    }

    default void terminated(MyThreadPoolExecutor executor) {
    }
}
