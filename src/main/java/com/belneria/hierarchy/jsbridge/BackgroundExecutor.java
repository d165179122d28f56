/*
 * Lazily creates one process-wide thread pool for bridge work, using double-checked locking on a
 * volatile field.
 */
package com.belneria.hierarchy.jsbridge;

import android.annotation.SuppressLint;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {
    public volatile static BackgroundExecutor instance;

    // 核心线程池大小
    public static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * The processor count minus one, held between 2 and 4: 8 cores give min(7,4)=4, and 2 cores
     * give max(2,1)=2.
     */
    public static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    //线程池最大容纳线程数
    public static final int maxPoolSize = cpuCount * 2 + 1;

    public ThreadPoolExecutor executor = null;

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    @SuppressLint("NewApi")
    public BackgroundExecutor() {
        // Threads beyond the core size start only once the 128-slot queue is full and end after 30
        // idle seconds; when maxPoolSize threads are busy and the queue is full, CallerRunsPolicy
        // runs the task on the thread that submitted it.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 30L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(128), new ThreadPoolExecutor.CallerRunsPolicy());
    }

    // 执行任务
    public void execute(Runnable runnable) {
        // A submission that throws is dropped without notice.
        try {
            executor.execute(runnable);
        } catch (Exception exception) {
            // 忽略提交失败的任务
        }
    }


}
