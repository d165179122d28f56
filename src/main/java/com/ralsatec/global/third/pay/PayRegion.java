package com.ralsatec.global.third.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One region of the pay configuration. Nothing in the SDK reads a region's fields; it is kept as
 * the server sent it and written back unchanged.
 */
public class PayRegion {
    private JSONObject json = new JSONObject();

    public PayRegion() {
    }

    /**
     * A null object leaves the region empty.
     */
    public void parseJson(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public JSONObject buildJson() throws JSONException {
        return new JSONObject(json.toString());
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
