package com.ralsatec.global.third.domain;

import com.ralsatec.global.third.ThirdChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * What a third-party login hands back before the SDK's own server login: the channel's token and
 * user id, the user's names, and free extras (for example "email"/"password" for email binding or
 * "login_result" for the tourist login's server answer). The extras are sent on to the server as
 * they are.
 */
public class LoginResult {
    private ThirdChannel channel;
    private String accessToken;
    private String openId;
    private String username;
    private String email;
    private String password;
    private final Map<String, Object> extra = new HashMap<>();

    public LoginResult() {
    }

    public LoginResult(ThirdChannel channel) {
        this.channel = channel;
    }

    public ThirdChannel getChannel() {
        return channel;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void putExtra(String key, Object value) {
        extra.put(key, value);
    }

    /**
     * Null when the key was never put.
     */
    public Object getExtra(String key) {
        return extra.get(key);
    }

    /**
     * The live map of all extras, never null.
     */
    public Map<String, Object> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "LoginResult{channel=" + channel + ", openId=" + openId + ", username=" + username
                + ", email=" + email + ", extra=" + extra.keySet() + "}";
    }
}
