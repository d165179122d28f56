/*
 * Reads the acked flag from a response after the base fields are parsed; a missing key gives
 * false.
 */
package com.belneria.hierarchy.account;

import org.json.JSONObject;

public class AckResponse extends BaseResponse{
    public boolean acked;

    public boolean isAcked() {
        return acked;
    }

    @Override
    public void parseJson(JSONObject jsonObj) {
        super.parseJson(jsonObj);
        this.acked = jsonObj.optBoolean("acked", false);
    }

}
