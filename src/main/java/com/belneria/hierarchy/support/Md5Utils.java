/*
 * Computes the MD5 digest of a string or byte array as 32 lowercase hex characters. Null input or
 * any failure returns an empty string.
 */
package com.belneria.hierarchy.support;

import java.security.MessageDigest;

public final class Md5Utils {
    public static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static String md5String(String content) {
        try {
            // The string is encoded with the platform default charset, and null content throws
            // inside the try, which returns "".
            return md5Hex(content.getBytes());
        } catch (Exception e) {
            return "";
        }
    }
    public static String md5Hex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] md5Bytes = md.digest();
            char[] chars = new char[32];
            int e = 0;
            for (int i = 0; i < 16; i++) {
                byte b = md5Bytes[i];
                // b >>> 4 为逻辑右移将符号位一起右移,
                chars[e++] = HEX_DIGITS[b >>> 4 & 0xf];
                chars[e++] = HEX_DIGITS[b & 0xf];
            }
            return new String(chars);
        } catch (Exception e) {
            return "";
        }
    }
}
