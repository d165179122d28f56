/*
 * Holds one lazily created thread pool with the same sizing and queue as ThreadPoolHelper. A task
 * that cannot be queued is passed to ErrorUtils.printExceptionInfo instead of being run, and the
 * caller gets no exception.
 */
package com.belneria.hierarchy.support;

import android.annotation.SuppressLint;

import com.ralsatec.global.utils.ErrorUtils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {


    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 CPUs, the core size is min(3, 4) = 3 and the maximum is 4 * 2 + 1 = 9.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    public ThreadPoolExecutor executor = null;


    public static volatile ThreadPoolManager instance;

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    @SuppressLint("NewApi")
    public ThreadPoolManager() {

        // Threads above the core count start only when the 128-slot queue is full and end after 30
        // idle seconds. Once the maximum number of threads is busy and the queue is full, execute
        // throws RejectedExecutionException, which is caught below.
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                30,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(128));

    }


    public void execute(Runnable task) {
        try {
            executor.execute(task);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }


}
