/*
 * Reads a loginUrl string from a reply on top of the envelope fields, empty when absent.
 */
package com.belneria.hierarchy.account;

import org.json.JSONObject;

public class LoginUrlInfo extends BaseResponse {

    public String loginUrl;

    public String getLoginUrl() {
        return loginUrl;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        loginUrl = json.optString("loginUrl","");
    }
}
