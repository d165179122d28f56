/*
 * Static registry of which startup steps have completed, guarded by synchronizing on the map
 * itself. This class only marks steps done and has no way to clear them. isAllDone is true only
 * once every Step constant is marked, so a new constant adds a requirement.
 */
package com.belneria.hierarchy.state;

import java.util.HashMap;

public class StepTracker {
    public static enum Step {
        Start, Init_Req_Succ, Config
    }
    public static final HashMap<Step, Boolean> stepStatus = new HashMap<>();

    public static void markDone(Step step) {
        synchronized (stepStatus) {
            stepStatus.put(step, true);
        }
    }

    public static boolean isDone(Step step) {
        synchronized (stepStatus) {
            Boolean done = stepStatus.get(step);
            return done != null && done;
        }
    }

    public static boolean isAllDone() {
        synchronized (stepStatus) {
            for (Step step : Step.values()) {
                Boolean done = stepStatus.get(step);
                if (done == null || !done) {
                    return false;
                }
            }
            return true;
        }
    }
}
