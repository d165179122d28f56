/*
 * Lazily creates one shared pool of five threads and runs Runnables on it, logging instead of
 * throwing when a task cannot be accepted.
 */
package com.belneria.hierarchy.support;

import android.annotation.SuppressLint;

import com.ralsatec.global.utils.ErrorUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FixedThreadExecutor {

    public volatile static FixedThreadExecutor instance;

    public ExecutorService executor = null;

    @SuppressLint("NewApi")
    public FixedThreadExecutor() {
        // Tasks beyond the five running ones wait in the pool's unbounded queue instead of being
        // rejected.
        executor = Executors.newFixedThreadPool(5);
    }

    public static FixedThreadExecutor getInstance() {
        if (instance == null) {
            synchronized (FixedThreadExecutor.class) {
                if (instance == null) {
                    instance = new FixedThreadExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        try {
            executor.execute(runnable);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
