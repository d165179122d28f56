/*
 * Reads a single url string from a reply on top of the envelope fields, empty when absent.
 */
package com.belneria.hierarchy.account;

import org.json.JSONObject;

public class UrlInfo extends BaseResponse {

    public String url;

    public String getUrl() {
        return url;
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        url = json.optString("url","");
    }

}
