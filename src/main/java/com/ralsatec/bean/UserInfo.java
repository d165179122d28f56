package com.ralsatec.bean;

/**
 * The logged-in user as the frame and the game see it.
 */
public class UserInfo {
    private String uid;
    private String username;
    private String token;
    private boolean isFirstLogin;
    private String loginType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean getIsFirstLogin() {
        return isFirstLogin;
    }

    public void setIsFirstLogin(boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", username=" + username + ", token=" + token
                + ", isFirstLogin=" + isFirstLogin + ", loginType=" + loginType + "}";
    }
}
