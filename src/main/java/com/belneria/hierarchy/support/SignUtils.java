/*
 * Provides the hashing and encoding helpers behind requests: lowercase hex, a digest over several
 * values, a payload and a signature. encodePayload turns a map into JSON, then Base64, then swaps
 * fixed character positions. signMap hashes the sorted key=value pairs plus a secret with MD5.
 * buildParamsPayload and signParams take alternating key, value varargs and feed those two
 * methods.
 */
package com.belneria.hierarchy.support;

import android.util.Base64;

import com.ralsatec.global.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUtils {
    public static final char[] HEX_DIGITS =
            "0123456789abcdef".toCharArray();
    public static String encodeHex(byte[] bytes, char[] digits) {
        int nBytes = bytes.length;
        char[] result = new char[2 * nBytes];

        int j = 0;
        // Masking first limits each value to 0..240, so the shift gives 0..15 with no sign
        // extension. Byte 0xAB gives 0xA0 >> 4 = 10, which is 'a', then 0x0B, which is 'b'.
        for (int i = 0; i < nBytes; i++) {
            // Char for top 4 bits
            result[j++] = digits[(0xF0 & bytes[i]) >> 4];
            // Bottom 4
            result[j++] = digits[(0x0F & bytes[i])];
        }
        return new String(result);
    }

    public static String encodeHexLower(byte[] bytes) {
        return encodeHex(bytes, HEX_DIGITS);
    }

    /**
     * Swaps src in place for each consecutive pair of positions and returns the same array. A
     * trailing unpaired position is ignored.
     */
    public static char[] swapChars(char[] src, int... pos) {
        char c;
        for (int i = 1; i < pos.length; i+=2) {
            int p2 = pos[i];
            int p1 = pos[i-1];
            c = src[p1];
            src[p1] = src[p2];
            src[p2] = c;
        }
        return src;
    }

    /**
     * Feeds each argument into one digest in order. Byte arrays go in as is, strings use the
     * default charset, other non-null objects use their String.valueOf text, and nulls are
     * skipped. Values are joined with no separator, so ("ab","c") and ("a","bc") hash alike. A
     * null or empty algorithm means SHA-256, and null args or an unknown algorithm return null.
     */
    public static String digest(String algorithm, Object... args) {
        MessageDigest digest;
        if (args == null) {
            return null;
        }
        if (algorithm == null || algorithm.length() == 0) {
            algorithm = "SHA-256";
        }
        try {
            digest = MessageDigest.getInstance(algorithm);
            byte[] bytes;
            for (Object o : args) {
                bytes = null;
                if (o instanceof byte[]) {
                    bytes = (byte[]) o;
                }
                else if (o instanceof String) {
                    bytes = ((String) o).getBytes();
                } else if (o != null) {
                    bytes = (String.valueOf(o)).getBytes();
                }

                if (bytes != null) {
                    digest.update(bytes);
                }
            }
            return encodeHexLower(digest.digest());
        } catch (NoSuchAlgorithmException ignored) {
        }
        return null;
    }

    public static String buildParamsPayload(Object... params) throws UnsupportedEncodingException, JSONException {
        HashMap<String, Object> map = new HashMap<>();
        // Arguments are read as key, value pairs. A pair with a null key or value is dropped, a
        // trailing odd argument is ignored, and a repeated key keeps its last value.
        for (int i = 1; i < params.length; i+=2) {
            if (params[i] != null && params[i-1] != null) {
                map.put(""+params[i-1], params[i]);
            }
        }
        return encodePayload(map);
    }


    public static String encodePayload(Map<String, Object> params) throws JSONException, UnsupportedEncodingException {
        List<String> keys = new ArrayList<>(params.keySet());
        JSONObject jsonObject = new JSONObject();
        Collections.sort(keys);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            jsonObject.put(Objects.requireNonNull(entry.getKey(), "key == null"), entry.getValue());
        }
        // The JSON text is Base64-encoded from UTF-8 without line breaks, and each stage is
        // logged.
        String jsonString = jsonObject.toString();
        Logger.d("markDataFlag and json is "+jsonString);
        jsonString = Base64.encodeToString(jsonString.getBytes("UTF-8"), Base64.NO_WRAP);
        Logger.d("markDataFlag and json to base64 is "+jsonString);
        if (jsonString.length() >= 51) {
            // Scramble the payload by swapping fixed character positions
            jsonString = new String(swapChars(jsonString.toCharArray(), 1, 33, 10, 42, 18, 50, 19, 51));
            Logger.d("markDataFlag and final data is "+jsonString);
        }
        return jsonString;
    }


    public static String signParams(String appSecret, String... params) {
        HashMap<String, Object> map = new HashMap<>();
        // Uses the same pairing rules as buildParamsPayload.
        for (int i = 1; i < params.length; i+=2) {
            if (params[i] != null && params[i-1] != null) {
                map.put(params[i-1], params[i]);
            }
        }
        return signMap(appSecret, map);
    }

    public static String signMap(String appSecret, Map<String, Object> params) {
        // Drops the "sign" key and sorts the rest. For each non-empty key it appends key=value&,
        // writing null values as "null", then appends the secret and returns the MD5 hex. {b: 2,
        // a: 1, sign: x} with secret S hashes "a=1&b=2&S".
        List<String> keys = new ArrayList<>(params.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        String key;
        String value;
        for (int i=0;i<keys.size();i++) {
            key = keys.get(i);
            value = String.valueOf(params.get(key));
            if (key != null && key.length() > 0) {
                sb.append(key).append("=").append(value).append('&');
            }
        }
        sb.append(appSecret);
        return digest("MD5", sb.toString());
    }
}
