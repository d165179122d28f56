/*
 * Parses the common envelope of a server JSON reply: a top-level code and msg, an optional
 * bizCode, and an optional error object whose code and tip replace code and msg. Subclasses here
 * call super.parseJson first and then read their own fields from the same object.
 */
package com.belneria.hierarchy.account;

import com.ralsatec.global.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse extends AbstractJsonResponse {

    /**
     * Stays -1 unless the reply has a bizCode key; parseJson checks has() first, so an absent key
     * never turns it into 0.
     */
    public int bizCode = -1;
    private int code;
    private String msg;
    //error
    public int errorCode;
    public String message;
    public String tip;
    public String details;

    public int getBizCode() {
        return bizCode;
    }

    public String getShortName() {
        return null;
    }

    @Override public void parseJson(JSONObject json) {
        super.parseJson(json);
        code = json.optInt("code");
        msg = json.optString("msg");
        JSONObject error = json.optJSONObject("error");
        if (error != null) {
            // An error object with no code of its own yields -999, and that value then also
            // becomes code.
            errorCode = error.optInt("code", -999);
            message = error.optString("message");
            tip = error.optString("tip");
            details = error.optString("details");
            // The error overrides the envelope, so getCode and getMsg report the error code and
            // its tip, not the top-level values.
            code = errorCode;
            msg = tip;
            Logger.d("server.record:\n{\n\t\"error\": {\n\t\t\"code\": " + errorCode + ",\n\t\t\"message\": \"" + message + "\",\n\t\t\"tip\": \"" + tip + "\",\n\t\t\"details\": \"" + details + "\"\n\t}\n}");
        }
        if(json.has("bizCode"))
            bizCode = json.optInt("bizCode");
    }

    public int getCode() {
        return code;
    }

    public BaseResponse setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public BaseResponse setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public JSONObject buildJson() throws JSONException {
        return null;
    }
}
