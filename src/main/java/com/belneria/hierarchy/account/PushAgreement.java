/*
 * Builds a list of push agreement items from a JSON array, each with a type, text, an optional
 * list of URLs and an enable flag, and pairs it with an access token the caller sets.
 * parseAgreements does the parsing and fromJsonArray wraps its result. Unlike the BaseResponse
 * subclasses, it carries no envelope fields.
 */
package com.belneria.hierarchy.account;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushAgreement {
    public List<PushAgreementItem> agreements;
    public String accessToken;


    public PushAgreement() {
    }

    public PushAgreement(List<PushAgreementItem> agreements) {
        this.agreements = agreements;
    }

    public static List<PushAgreementItem> parseAgreements(JSONArray jsonArray) {
        // A null array returns null, so fromJsonArray can build an object whose agreements is
        // null; hasAgreements checks for that.
        List<PushAgreementItem> items = null;
        if (jsonArray != null) {
            try {
                // The list exists before the loop and is returned even if parsing throws partway:
                // a failure on entry 2 of 5 yields the first two items, not null.
                items = new ArrayList<>();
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
                    PushAgreementItem item = new PushAgreementItem(
                            object.optString("type"),
                            object.optString("text"),
                            urlArray,
                            object.optInt("enable") == 1
                    );
                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    public static PushAgreement fromJsonArray(JSONArray jsonArray) {
        return new PushAgreement(parseAgreements(jsonArray));
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<PushAgreementItem> getAgreements() {
        return agreements;
    }

    public boolean hasAgreements() {
        return agreements != null && !agreements.isEmpty();
    }

    /**
     * enabled is the only field with a setter, so it can change after parsing while type, text and
     * urls keep their parsed values.
     */
    public static class PushAgreementItem {
        public String type;
        public String text;
        public List<String> urls;
        public boolean enabled;

        public PushAgreementItem(String type, String text, List<String> urls, boolean enabled) {
            this.type = type;
            this.text = text;
            this.urls = urls;
            this.enabled = enabled;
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

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
