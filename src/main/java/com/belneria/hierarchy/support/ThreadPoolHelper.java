/*
 * Runs background tasks on one shared, lazily created thread pool sized from the CPU count, and
 * logs rejected tasks instead of throwing them to the caller.
 */
package com.belneria.hierarchy.support;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelper {


    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The core size stays between 2 and 4: 8 CPUs give min(7, 4) = 4, and 1 CPU gives max(2, 0) =
     * 2. The maximum size is twice the CPU count plus one, which is 17 for 8 CPUs.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    public ThreadPoolExecutor executor = null;


    public static volatile ThreadPoolHelper instance;

    public static ThreadPoolHelper getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolHelper.class) {
                if (instance == null) {
                    instance = new ThreadPoolHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Threads beyond the core count are created only once the 128-slot queue is full, and they
     * exit after 30 idle seconds.
     */
    @SuppressLint("NewApi")
    public ThreadPoolHelper() {

        // Once max threads are busy and 128 tasks are queued, execute rejects. The catch below
        // drops such tasks and logs a warning.
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                30,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(128));

    }


    public void execute(Runnable task) {
        try {
            executor.execute(task);
        } catch (Exception ex) {
            Log.w("ThreadPoolHelper", "Task rejected, not executed: " + task, ex);
        }
    }

}
