/*
 * Reads the integer status after the base fields; optInt gives 0 when it is missing or not
 * numeric.
 */
package com.belneria.hierarchy.account;

import org.json.JSONObject;

public class ResultStatus extends BaseResponse {
    public int status;
    public int getStatus(){
        return status;
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
        super.parseJson(jsonObj);
        this.status = jsonObj.optInt("status");
    }
}
