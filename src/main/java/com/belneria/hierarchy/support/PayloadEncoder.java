/*
 * Encodes a parameter map for ApiClient's "data" field. The entries are put into a JSONObject, the
 * JSON text is base64-encoded from UTF-8 bytes with the flags noted below, and for results longer
 * than 51 characters four fixed character pairs are then swapped.
 */
package com.belneria.hierarchy.support;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class PayloadEncoder {

    // Swaps the characters at each pair of indices (first, second), (third, fourth), ...
    public static char[] swapChars(char[] inputChars, int... indexPairs) {
        // Pairs are applied in order and a trailing odd index is ignored. Each index must be below
        // the array length or an ArrayIndexOutOfBoundsException is thrown.
        for (int i = 1; i < indexPairs.length; i += 2) {
            int first = indexPairs[i - 1];
            int second = indexPairs[i];
            char temp = inputChars[first];
            inputChars[first] = inputChars[second];
            inputChars[second] = temp;
        }
        return inputChars;
    }

    public static String encodeParams(Map<String, Object> arguments) throws Exception {
        List<String> sortedKeys = new ArrayList<>(arguments.keySet());
        JSONObject jsonObject = new JSONObject();

        Collections.sort(sortedKeys);

        for (Map.Entry<String, Object> entry :
                arguments.entrySet()) {
            // A null key throws here, and any exception propagates to buildSignedParams.
            String key = Objects.requireNonNull(entry.getKey(), "key == null");
            jsonObject.put(key, entry.getValue());
        }

        // 11 = URL_SAFE | NO_WRAP | NO_PADDING
        String base64Data = Base64.encodeToString(jsonObject.toString().getBytes("UTF-8"), 11);
        // The largest swapped index is 51, so at least 52 characters are needed. Shorter results
        // are returned unswapped.
        if (base64Data.length() > 51) {
            char[] newStrChars = swapChars((base64Data).toCharArray(), 1, 33, 10, 42, 18, 50, 19, 51);
            base64Data = new String(newStrChars);
        }

        return base64Data;
    }
}
