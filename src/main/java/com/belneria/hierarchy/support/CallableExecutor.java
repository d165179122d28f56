/*
 * Lazily creates one shared thread pool and runs Callables on it, returning their Future, or null
 * when submission fails.
 */
package com.belneria.hierarchy.support;

import android.annotation.SuppressLint;

import com.ralsatec.global.utils.ErrorUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CallableExecutor {
    public volatile static CallableExecutor instance;
    public ThreadPoolExecutor executor = null;
    @SuppressLint("NewApi")
    public CallableExecutor() {
        // With zero core threads and a SynchronousQueue, nothing waits in a queue. Each task goes
        // to an idle thread or a new one, up to 64, and idle threads end after 30 seconds. A
        // further submit is rejected and caught below.
        executor = new ThreadPoolExecutor(0, 64, 30, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }


    public static CallableExecutor getInstance() {
        if (instance == null) {
            synchronized (CallableExecutor.class) {
                if (instance == null) {
                    instance = new CallableExecutor();
                }
            }
        }
        return instance;
    }

    public <T> Future<T> submit(Callable<T> callable){
        try {
            return executor.submit(callable);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;
    }

}
