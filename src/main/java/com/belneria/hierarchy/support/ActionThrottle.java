/*
 * Rate-limits actions by string tag. checkThrottled allows a call and records its time, unless the
 * last allowed call for that tag is younger than the interval; resetThrottle makes a tag usable at
 * once. ThrottleKey supplies fixed tag and interval pairs through the ThrottleRule interface.
 * Every read and write of the shared time map happens under the lock object.
 */
package com.belneria.hierarchy.support;

import java.util.HashMap;

public class ActionThrottle {
    public static final HashMap<String, Long> lastTriggerTimes = new HashMap<>();
    public static final Object lock = new Object();

    /**
     * 根据配置判断是否需要限流
     */
    public static boolean isThrottled(ThrottleRule key) {
        return checkThrottled(key.getTag(), key.getIntervalMillis());
    }

    /**
     * 判断是否限流。
     * 若返回 false，则本次可执行；
     * 若返回 true，表示还在冷却时间内，应拦截。
     */
    public static boolean checkThrottled(String tag, long intervalMs) {
        // now is read before the lock is taken, so a thread that waits on the lock compares
        // against a slightly earlier time.
        long now = System.currentTimeMillis();

        synchronized (lock) {
            Long lastTime = lastTriggerTimes.get(tag);

            // Example with PAY at 3500 ms: a call allowed at 10000 records 10000. At 12000, 13500
            // > 12000, so the call is blocked and nothing is recorded. At 13500 the test is false,
            // so the call passes and records 13500. Blocked calls never extend the window.
            if (lastTime != null && (lastTime + intervalMs) > now) {
                return true;
            }
            lastTriggerTimes.put(tag, now);
        }

        return false;
    }

    /**
     * 手动清除（逻辑让某个 tag 立即可点）
     */
    public static void resetThrottle( ThrottleRule key) {
        synchronized (lock) {
            // Storing 0 rather than removing the tag makes 0 + interval smaller than any current
            // time, so the next check passes.
            lastTriggerTimes.put(key.getTag(), 0L);
        }
    }

    public static class ThrottleKey implements ThrottleRule {


        public static final ThrottleKey LOGIN = new ThrottleKey("login", 500);

        public static final ThrottleKey PAY = new ThrottleKey("pay", 3500);

        public static final ThrottleKey INIT = new ThrottleKey("init", 500);

        public static final ThrottleKey SWITCH = new ThrottleKey("switch", 500);

        public static final ThrottleKey DELETE_ACCOUNT = new ThrottleKey("deleteAccount", 500);

        public static final ThrottleKey ACCOUNT_CENTER = new ThrottleKey("accountCenter", 500);

        public static final ThrottleKey HISTORY_LOGIN = new ThrottleKey("historyLogin", 500);

        public static final ThrottleKey HISTORY_OTHER = new ThrottleKey("historyOther", 500);

        public static final ThrottleKey EMAIL_LOGIN = new ThrottleKey("emailLogin", 500);

        public static final ThrottleKey TOKEN_EXPIRED = new ThrottleKey("tokenExpired", 2000);

        public static final ThrottleKey GO_BIND = new ThrottleKey("goBind", 500);


        public final String tag;
        public final long intervalMillis;

        public ThrottleKey(String tag, long intervalMillis) {
            this.tag = tag;
            this.intervalMillis = intervalMillis;
        }
        @Override
        public long getIntervalMillis() {
            return intervalMillis;
        }

        @Override
        public String getTag() {
            return tag;
        }

    }


    public interface ThrottleRule {


        long getIntervalMillis();

        String getTag();
    }
}
