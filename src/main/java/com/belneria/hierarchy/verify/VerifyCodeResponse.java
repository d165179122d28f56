/*
 * Adds a verifyCode field to the base response parsing; optString yields an empty string when the
 * key is absent.
 */
package com.belneria.hierarchy.verify;

import com.belneria.hierarchy.account.BaseResponse;

import org.json.JSONObject;

public class VerifyCodeResponse extends BaseResponse {

    public String verifyCode;

    public String getVerifyCode() {
        return verifyCode;
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
        super.parseJson(jsonObj);

        verifyCode = jsonObj.optString("verifyCode");
    }

}
