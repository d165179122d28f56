/*
 * Holds form parameters in a map filled through a nested builder, and renders them as a
 * URL-encoded query string. A built instance keeps the builder's map itself rather than a copy, so
 * later changes through the builder's public field also show up in instances already built.
 */
package com.belneria.hierarchy.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * usage : 传递给http请求的参数。
 */
public final class FormParams {
    public HashMap<String, Object> params;

    public FormParams(FormParamsBuilder formParamsBuilder) {
        this.params = formParamsBuilder.params;
    }

    public static class FormParamsBuilder {
        public HashMap<String, Object> params = new HashMap<>();

        public FormParamsBuilder() {

        }

        public FormParams build() {
            return new FormParams(this);
        }
    }

    public HashMap<String, Object> getParams() {
        return this.params;
    }

    @Override
    public String toString() {
        StringBuffer params = new StringBuffer();
        // Pairs come out in HashMap iteration order, not insertion order; for example {a=1, b=x y}
        // may render as b=x+y&a=1, because URLEncoder turns a space into '+'.
        List<String> keys = new ArrayList<String>(this.params.keySet());
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = (String) this.params.get(key);
            // The separator goes before every pair except the first, so the result has no leading
            // or trailing ampersand.
            if (i != 0) {
                params.append("&");
            }
            try {
                params.append(URLEncoder.encode(key, "UTF-8"));
                params.append("=");
                params.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
        }
        return params.toString();
    }
}
