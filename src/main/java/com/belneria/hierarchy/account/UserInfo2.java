/*
 * Parses a user reply into identity, token, binding and status fields on top of the envelope
 * fields, and keeps the whole reply as raw JSON text. parseJson also builds a UserAgreement from
 * agr and a PushAgreement from pushAgr and gives both the same accessToken. username, verifyToken,
 * extra and loginResult are never read from JSON; they hold values only when set by the caller
 * through their setters.
 */
package com.belneria.hierarchy.account;

import com.ralsatec.global.third.domain.LoginResult;

import org.json.JSONObject;

public class UserInfo2 extends BaseResponse {

    public String suid;
    public String uid;
    public String cuid;
    public String username;
    public String accessToken;
    public String verifyToken;
    public int status;
    public int userType;
    public int pwdStatus;
    public int payBind;
    public int bind;
    public int mailBind;
    public String emailToken;
    public int emailPdLoginRisk;
    public String nickName;
    public String extra;
    public long logoutSubActionTime;
    public long logoutCreateTime;
    public LoginResult loginResult;
    public UserAgreement agreements;
    public PushAgreement pushAgreements;
    /**
     * Set by parseJson only when a logout object is present, true when its status is 1, and
     * otherwise only through setLoggedOut; a reply without that object leaves it unchanged.
     */
    public boolean loggedOut = false;
    public String rawJson;
    public boolean firstReg = false;
    public void setPayBind(int payBind) {
        this.payBind = payBind;
    }

    public void setPwdStatus(int pwdStatus) {
        this.pwdStatus = pwdStatus;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public String getCuid() {
        return cuid;
    }

    public int getBind() {
        return bind;
    }

    /**
     * Keeps the first three characters and everything from index 7, putting four asterisks in
     * place of indices 3 to 6: "123456789" becomes "123****89". A suid of 7 or fewer characters is
     * returned unmasked. suid must be non-null here; parseJson sets it to an empty string when
     * absent, but a new object starts with null.
     */
    public String getMaskedSuid() {
        String suid = this.suid;
        if (suid.length() <= 7) {
            return suid;
        }
        return suid.substring(0, 3) + "****" + this.suid.substring(7);
    }

    public int getEmailPdLoginRisk() {
        return emailPdLoginRisk;
    }

    public String getEmailToken() {
        return emailToken;
    }

    public String getExtra() {
        return extra;
    }

    public String getRawJson() {
        return rawJson;
    }

    public int getUserType() {
        return userType;
    }

    public String getAccessToken() {
        return accessToken;
    }


    public String getSuid() {
        return suid;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public long getLogoutCreateTime() {
        return logoutCreateTime;
    }

    public int getMailBind() {
        return mailBind;
    }

    public String getNickName() {
        return nickName;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public int getPayBind() {
        return payBind;
    }

    public UserAgreement getAgreements() {
        return agreements;
    }

    public PushAgreement getPushAgreements() {
        return pushAgreements;
    }

    public int getPwdStatus() {
        return pwdStatus;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        // Taken from the whole reply object after super.parseJson, so it includes the envelope and
        // error fields as well.
        rawJson = json.toString();
        suid = json.optString("suid", "");
        uid = json.optString("uid", "");
        cuid = json.optString("cuid", "");
        accessToken = json.optString("accessToken", "");
        status = json.optInt("status", 0);
        userType = json.optInt("userType", 0);
        pwdStatus = json.optInt("pwdStatus", 0);
        bind = json.optInt("bind", 0);
        mailBind = json.optInt("mailBind", 0);
        emailToken = json.optString("emailToken", "");
        emailPdLoginRisk = json.optInt("emailPdLoginRisk", 0);
        nickName = json.optString("nickName", "");
        JSONObject logoutJson = json.optJSONObject("logout");
        if(logoutJson != null){
            loggedOut = logoutJson.optInt("status",0) == 1;
            // optLong returns 0 for a missing timestamp, so 0 means the reply had no value.
            logoutSubActionTime = logoutJson.optLong("logoutSubActionTime");
            logoutCreateTime = logoutJson.optLong("logoutCreateTime");
        }
        payBind = json.optInt("payBind", 0);
        try {
            // optBoolean accepts true or the string "true" ignoring case; any other value gives
            // false.
            firstReg = json.optBoolean("firstReg", false);
        } catch (Throwable ignored) {
        }
        // fromJsonArray always constructs a new object, so both setAccessToken calls work even
        // when agr or pushAgr is absent; the agreement list inside is then null.
        agreements = UserAgreement.fromJsonArray(json.optJSONArray("agr"));
        agreements.setAccessToken(accessToken);
        pushAgreements = PushAgreement.fromJsonArray(json.optJSONArray("pushAgr"));
        pushAgreements.setAccessToken(accessToken);
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isFirstReg() {
        return firstReg;
    }

    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Returns this so the call can be chained, unlike the other setters of this class.
     */
    public UserInfo2 setUserType(int userType) {
        this.userType = userType;
        return this;
    }

    public void setMailBind(int mailBind) {
        this.mailBind = mailBind;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }
}
