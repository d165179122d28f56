/*
 * Adds a verifyToken field to the base response parsing; optString yields an empty string when the
 * key is absent.
 */
package com.belneria.hierarchy.verify;

import com.belneria.hierarchy.account.BaseResponse;

import org.json.JSONObject;

public class VerifyTokenResponse extends BaseResponse {

    public String verifyToken;

    public String getVerifyToken() {
        return verifyToken;
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
        super.parseJson(jsonObj);

        verifyToken = jsonObj.optString("verifyToken");
    }

}
