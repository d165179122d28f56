/*
 * Stores HTTP header values as a map from name to a list of lines, filled through a builder or
 * through set and add, and joins one header's values into a single string. A built instance shares
 * the builder's map, so both see the same entries.
 */
package com.belneria.hierarchy.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * usage : Header参数。
 */
public class Headers {
    public HashMap<String, List<String>> headers;

    public Headers(HeadersBuilder headersBuilder) {
        this.headers = headersBuilder.headers;
    }

    public static class HeadersBuilder {
        public HashMap<String, List<String>> headers = new HashMap<>();

        public HeadersBuilder() {

        }

        /**
         * Copies one level deep: each value list is put as it is, so the source map and this
         * builder share the same list objects.
         */
        public HeadersBuilder putAll(Map<String, List<String>> headers) {
            for (String key : headers.keySet()) {
                this.headers.put(key, headers.get(key));
            }
            return this;
        }

        public Headers build() {
            return new Headers(this);
        }
    }

    /**
     * Replaces any existing values for the name with a one-element list.
     */
    public void set(String name, String line) {
        List<String> value = new ArrayList<>();
        value.add(line);
        headers.put(name, value);
    }

    /**
     * When the name is present, the line is appended to its existing list in place; a missing
     * name, or one mapped to null, gets a fresh list.
     */
    public void add(String name, String line) {
        List<String> values = headers.containsKey(name) ? headers.get(name) : null;
        if (null == values) {
            values = new ArrayList<>();
        }
        values.add(line);
        headers.put(name, values);
    }

    public HashMap<String, List<String>> getHeaders() {
        return this.headers;
    }

    /**
     * Names match case-sensitively as HashMap keys, and an absent or null entry gives an empty
     * string; for example values [a, b] give "a;b".
     */
    public String joinValues(String key) {
        StringBuilder builder = new StringBuilder();
        if (null != headers && headers.containsKey(key) && null != headers.get(key)) {
            for (int i = 0; i < headers.get(key).size(); i++) {// Value为字符串类型的
                builder.append(headers.get(key).get(i));
                if (i < headers.get(key).size() - 1) {// 最后一个元素后面不用加分号
                    builder.append(";");
                }
            }
        }
        return builder.toString();
    }
}
