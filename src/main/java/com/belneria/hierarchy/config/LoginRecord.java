package com.belneria.hierarchy.config;

import android.text.TextUtils;

/**
 * One direct-address record from the "url;ip" lines of the settings: primary is the server URL,
 * secondary the IP or host name to reach it by.
 */
public class LoginRecord {

    private String primary;
    private String secondary;

    public LoginRecord() {
    }

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LoginRecord)) {
            return false;
        }
        LoginRecord that = (LoginRecord) o;
        return TextUtils.equals(primary, that.primary) && TextUtils.equals(secondary, that.secondary);
    }

    @Override
    public int hashCode() {
        int result = primary != null ? primary.hashCode() : 0;
        return 31 * result + (secondary != null ? secondary.hashCode() : 0);
    }

    @Override
    public String toString() {
        return primary + ";" + secondary;
    }
}
