/*
 * Holds user agreement items parsed from a reply's agr array, plus an agreed flag and an access
 * token that the caller sets. parseAgreements turns each array entry into an AgreementItem with a
 * type, a require value, text and an optional URL list; parseJson and fromJsonArray both go
 * through it. Parsing never sets agreed; only setAgreed does, so needsAgreement stays true while
 * any item exists until the caller marks agreement.
 */
package com.belneria.hierarchy.account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAgreement extends BaseResponse {
    public List<AgreementItem> agreements;
    public boolean agreed;
    public String accessToken;

    public UserAgreement() {
    }

    public UserAgreement(List<AgreementItem> agreements) {
        this.agreements = agreements;
    }

    public static List<AgreementItem> parseAgreements(JSONArray jsonArray) {
        List<AgreementItem> items = null;
        if (jsonArray != null) {
            try {
                // only published once every entry has been parsed
                List<AgreementItem> parsed = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    JSONArray urls = object.optJSONArray("agrUrls");
                    List<String> urlArray = null;
                    if (urls != null) {
                        urlArray = new ArrayList<>();
                        for (int j = 0; j < urls.length(); j++) {
                            urlArray.add(urls.getString(j));
                        }
                    }
                    AgreementItem item = new AgreementItem(
                            object.optString("type"),
                            object.optInt("require", 0),
                            object.optString("text"),
                            urlArray
                    );
                    parsed.add(item);
                }
                items = parsed;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    public static UserAgreement fromJsonArray(JSONArray jsonArray) {
        return new UserAgreement(parseAgreements(jsonArray));
    }

    @Override public void parseJson(JSONObject json) {
        super.parseJson(json);
        // This outer catch covers any other Throwable; if one escapes parseAgreements, the
        // assignment is skipped and agreements keeps its prior value, null on a fresh object.
        try {
            agreements = parseAgreements(json.optJSONArray("agr"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public List<AgreementItem> getAgreements() {
        return agreements;
    }

    public boolean isAgreed() {
        return agreed;
    }

    public boolean needsAgreement() {
        return !isAgreed() && agreements != null && agreements.size() != 0;
    }

    public boolean hasAgreements() {
        return agreements != null && agreements.size() != 0;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public static class AgreementItem {
        public String type;
        public int require;
        public String text;
        public List<String> urls;

        public AgreementItem(String type, int require, String text, List<String> urls) {
            this.type = type;
            this.require = require;
            this.text = text;
            this.urls = urls;
        }

        public List<String> getUrls() {
            return urls;
        }

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        /**
         * Only exactly 1 counts as required; values such as 2 or -1 count as optional.
         */
        public boolean isRequired() {
            return require == 1;
        }
    }


}
