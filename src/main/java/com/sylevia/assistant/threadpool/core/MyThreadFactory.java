/*
 * Thread factory that wraps each runnable in a new Thread with default name, priority and daemon
 * setting.
 */
package com.sylevia.assistant.threadpool.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class MyThreadFactory implements ThreadFactory {
    AtomicInteger count;//计数

    public MyThreadFactory() {
        //构造
        count = new AtomicInteger(0);
    }

    @Override
    public Thread newThread(Runnable r) {
        //构建
        return new Thread(r);
    }
}
