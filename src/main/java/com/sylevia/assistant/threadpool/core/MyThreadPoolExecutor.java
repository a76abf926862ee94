/*
 * ThreadPoolExecutor subclass that forwards its three lifecycle hooks to an optional
 * MonitorThread. Each hook first runs the parent behavior and then calls the monitor with this
 * executor, so the monitor can inspect or react to the pool state. ThreadManager sets the monitor
 * right after construction, before any task is submitted.
 */
package com.sylevia.assistant.threadpool.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 我的线程池，继承ThreadPoolExecutor 创建，
 * 新增池对象变化监控。
 */
public class MyThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * May be null, in which case the hooks do only the parent work.
     */
    MonitorThread monitorThread;

    public MyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public MyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    public MyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
    }

    public MyThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    /**
     * Runs on the worker thread t just before it executes r.
     */
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        if (monitorThread != null) {
            monitorThread.beforeExecute(this, t, r);
        }
    }


    /**
     * Runs on the worker thread after r finishes, with t holding the exception thrown by r. Tasks
     * passed to submit keep their exception inside the returned Future, so t is null for them.
     */
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (monitorThread != null) {
            monitorThread.afterExecute(this, r, t);
        }
    }

    /**
     * Called once, after shutdown, when the last task and worker have finished.
     */
    @Override
    protected void terminated() {
        super.terminated();
        if (monitorThread != null) {
            monitorThread.terminated(this);
        }
    }

    public MonitorThread getMonitorThread() {
        return monitorThread;
    }

    public void setMonitorThread(MonitorThread monitorThread) {
        this.monitorThread = monitorThread;
    }
}
