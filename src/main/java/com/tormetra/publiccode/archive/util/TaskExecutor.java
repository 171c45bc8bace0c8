/*
 * Process-wide thread pool: tasks passed to execute run on pooled threads named demo-pool-0,
 * demo-pool-1 and so on, fed from one unbounded FIFO queue.
 */
package com.tormetra.publiccode.archive.util;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>Description:  线程池入口</p>
 */
public class TaskExecutor {
    // 核心线程数
    private int corePoolSize = 5;
    //最大线程数
    private int maximumPoolSize = 100;
    // 允许线程空闲时间
    private long keepAliveTime = 1;
    // 时间单位
    private TimeUnit timeUnit = TimeUnit.HOURS;
    private ThreadFactory threadFactory;
    private ThreadPoolExecutor executor;
    private static final TaskExecutor instance = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return instance;
    }

    private TaskExecutor() {
        // Field initializers run before this body, so the pool gets 5 core threads, a cap of 100
        // and a one-hour idle time. Because the queue has no bound, extra tasks wait in it instead
        // of starting new threads, so the pool stays at five threads.
        threadFactory = new ThreadFactoryBuilder()
                .setNameFormat("demo-pool-%d").build();
        //Common Thread Pool
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
                keepAliveTime, timeUnit,
                new LinkedBlockingDeque<Runnable>(),threadFactory);
    }

    public void execute(Runnable runnable) {
        if (null != executor)
            executor.execute(runnable);
    }
}
