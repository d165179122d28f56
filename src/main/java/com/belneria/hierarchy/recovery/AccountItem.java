package com.belneria.hierarchy.recovery;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One recoverable account of FIND_ACCOUNT_LIST, as the account-center recovery screens show it.
 */
public class AccountItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public int loginType;
    public int userType;
    public String uid;
    public String suid;
    public String nickName;
    public String userName;
    public String roleInfo;
    public String loginTime;
    public String email;

    public static AccountItem fromJson(JSONObject json) {
        AccountItem item = new AccountItem();
        item.loginType = json.optInt("loginType", 0);
        item.userType = json.optInt("userType", 0);
        item.uid = json.optString("uid", "");
        item.suid = json.optString("suid", "");
        item.nickName = json.optString("nickName", "");
        item.userName = json.optString("userName", "");
        item.roleInfo = json.optString("roleInfo", "");
        item.loginTime = json.optString("loginTime", "");
        item.email = json.optString("email", "");
        return item;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getUserType() {
        return userType;
    }

    public String getUid() {
        return uid;
    }

    public String getSuid() {
        return suid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoleInfo() {
        return roleInfo;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getEmail() {
        return email;
    }
}
