/*
 * Turns a reply's paytypeList array into a PayChannel array, each element parsed by
 * PayChannel.parseJson, and reads an optional payDetainmentConf holding a type and content.
 * toString serializes the channels back to a JSON array string through PayChannel.buildJson.
 */
package com.belneria.hierarchy.account;

import android.text.TextUtils;

import com.ralsatec.global.third.pay.PayChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayChannelList extends BaseResponse {
    public PayChannel[] channels;
    public String detainmentType;
    public String detainmentContent;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONArray array = json.optJSONArray("paytypeList");
        // An absent array and an empty one both leave channels null, so callers test for null
        // rather than for length zero.
        if (array != null && array.length() != 0) {
            channels = new PayChannel[array.length()];
            for (int i = 0, len = array.length(); i < len; i++) {
                channels[i] = new PayChannel();
                channels[i].parseJson(array.optJSONObject(i));
            }
        } else {
            channels = null;
        }
        // The key is read as a string and reparsed, so it works both as an embedded JSON string
        // and as a nested object; unparseable text is printed and leaves both detainment fields
        // unset.
        String detainment = json.optString("payDetainmentConf");
        if (!TextUtils.isEmpty(detainment)){
            try {
                JSONObject detainmentJson = new JSONObject(detainment);
                detainmentType = detainmentJson.optString("type");
                detainmentContent = detainmentJson.optString("content");
            } catch (Throwable t){
                t.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        if (channels != null) {
            JSONArray array = new JSONArray();
            try {
                for (PayChannel channel : channels) {
                    array.put(channel.buildJson());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return array.toString();
        }
        // With no channels the result is an empty string, not "[]".
        return "";
    }
}
