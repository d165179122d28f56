/*
 * Keeps a set of delayed callbacks and starts or stops them as a group on one executor. schedule
 * only records a task. Nothing runs until startAll posts the runnable of each task that has not
 * yet started, with that task's delay, and when the delay expires onExpired is called. stopAll
 * cancels each started task through the executor and calls onCancelled. The three group methods
 * synchronize on the scheduler.
 */
package com.belneria.hierarchy.metrica2;

import androidx.annotation.NonNull;

import com.yandex.metrica.impl.ob.Y;
import com.yandex.metrica.impl.ob.un;
import com.yandex.metrica.impl.ob.vn;

import java.util.HashSet;
import java.util.Set;

public class TaskScheduler {

    /**
     * ScheduledTask does not override equals, so scheduling the same callback twice adds two
     * separate tasks. Tasks are never removed.
     */
    public final Set<ScheduledTask> tasks = new HashSet<ScheduledTask>();

    @NonNull
    public final vn executor;

    public TaskScheduler(long timeoutSeconds) {
        this(timeoutSeconds, Y.g().d().b());
    }

    public TaskScheduler(long timeoutSeconds, @NonNull vn executor) {
        this.executor = executor;
    }

    public synchronized void startAll() {
        for (ScheduledTask task : tasks) {
            task.start();
        }
    }

    public synchronized void schedule(@NonNull TaskCallback callback, long delayMillis) {
        tasks.add(new ScheduledTask(callback, executor, delayMillis));
    }

    public synchronized void stopAll() {
        for (ScheduledTask task : tasks) {
            task.stop();
        }
    }

    

    public class ScheduledTask {

        @NonNull
        public final TaskCallback callback;

        @NonNull
        public final vn executor;

        /**
         * Prevents posting the same task twice. The flag is not cleared when the runnable fires,
         * so stopping after expiry still calls onCancelled.
         */
        public boolean scheduled = false;

        public final long delayMillis;

        public final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                callback.onExpired();
            }
        };

        public ScheduledTask(@NonNull TaskCallback callback, vn executor, long delayMillis) {
            this.callback = callback;
            this.executor = executor;
            this.delayMillis = delayMillis;
        }

        public void start() {
            if (!scheduled) {
                // The executor must be an instance of un, or this cast throws ClassCastException.
                scheduled = true;
                ((un) executor).a(runnable, delayMillis);
            }
        }

        public void stop() {
            if (scheduled) {
                // The runnable is removed before onCancelled runs. Calling stop again does nothing
                // until start is called again.
                scheduled = false;
                ((un) executor).a(runnable);
                callback.onCancelled();
            }
        }
    }

    public interface TaskCallback {

        void onExpired();

        void onCancelled();
    }
}
