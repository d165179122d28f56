package com.ralsatec.global.bean;

/**
 * One log line as LogDatabase stores it.
 */
public class LogBean {
    private long timeStamp;
    private String tag;
    private String message;
    private String level;

    public LogBean() {
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "LogBean{" +
                "timeStamp=" + timeStamp + ", " +
                "tag=" + tag + ", " +
                "message=" + message + ", " +
                "level=" + level +
                "}";
    }
}
