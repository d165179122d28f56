/*
 * Carries one SDK account's identifiers, tokens and local login bookkeeping as public fields, and
 * is Serializable under a fixed serialVersionUID. getLoginResult lazily turns the text in the
 * password field into a UserInfo2 and caches it. Two string dumps give a full view and a reduced
 * one.
 */
package com.ralsatec.global.bean;

import com.belneria.hierarchy.account.UserInfo2;

import java.io.Serializable;

public class SdkUser implements Serializable {
    /**
     * Fixed so that serialized instances still load after compatible field changes; changing it
     * makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 2L;
    public String sdkUserId;
    public String accessToken;
    public String thirdToken;
    public String openid;
    public String extra;
    public String loginName;
    public String password;
    public int autoLogin;
    public String timestamp;
    public long lastLoginTime;
    public String newPassword;
    public int loginType = 0;
    public int localLoginCount;
    public boolean isCommonUse;
    public boolean showDeleteImg;

    /**
     * 当前用户的信息
     */
    private UserInfo2 thirdLoginResult;
    public String emailToken;
    public String cUid;
    public boolean isLatestLoginUser = false;

    /**
     * 获取登录返回内容
     */
    public UserInfo2 getLoginResult() {
        // The first call parses the password field's text as JSON into a new UserInfo2 and keeps
        // it; later calls return the cached object without parsing again.
        try {
            if (thirdLoginResult != null) {
                return thirdLoginResult;
            }
            this.thirdLoginResult = new UserInfo2();
            thirdLoginResult.parseJson(password);
            return thirdLoginResult;
        } catch (Exception e) {
            // On an exception the cache is cleared and null is returned, so the next call tries
            // the parse again.
            thirdLoginResult = null;
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Unlike toString, leaves out loginName, password, newPassword, autoLogin, localLoginCount and
     * isCommonUse.
     */
    public String toShortString() {
        return "SdkUser{" +
                "sdkUserId='" + sdkUserId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", thirdToken='" + thirdToken + '\'' +
                ", openid='" + openid + '\'' +
                ", extra='" + extra + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", loginType=" + loginType +
                ", isLatestLoginUser=" + isLatestLoginUser +
                ", thirdLoginResult=" + thirdLoginResult +
                '}';
    }

    /**
     * Prints thirdLoginResult as currently cached without calling getLoginResult, so it shows null
     * until that has run.
     */
    @Override
    public String toString() {
        return "SdkUser{" +
                "sdkUserId='" + sdkUserId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", thirdToken='" + thirdToken + '\'' +
                ", openid='" + openid + '\'' +
                ", extra='" + extra + '\'' +
                ", loginName='" + loginName + '\'' +
                ", password='" + password + '\'' +
                ", autoLogin=" + autoLogin +
                ", timestamp='" + timestamp + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", newPassword='" + newPassword + '\'' +
                ", loginType=" + loginType +
                ", localLoginCount=" + localLoginCount +
                ", isCommonUse=" + isCommonUse +
                ", isLatestLoginUser=" + isLatestLoginUser +
                ", thirdLoginResult=" + thirdLoginResult +
                '}';
    }
}
