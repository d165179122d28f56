package com.belneria.hierarchy.entity;

import com.belneria.hierarchy.account.BaseResponse;

import org.json.JSONObject;

/**
 * EMAIL_IS_REGISTER: whether the email has an account ("exist") and whether that account has a
 * password ("hasPwd"); 1 means yes.
 */
public class EmailExistResult extends BaseResponse {

    public int exist;
    public int hasPwd;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        exist = json.optInt("exist", 0);
        hasPwd = json.optInt("hasPwd", 0);
    }

    public boolean isRegistered() {
        return exist == 1;
    }

    public boolean hasPassword() {
        return hasPwd == 1;
    }
}
