/*
 * Encodes log lines. encodeToken DES-encrypts a string with a key built from the channel, then
 * appends an uppercase MD5 hex of the ciphertext, the channel bytes and the separator bytes. When
 * the digest algorithm is missing, md5Hex yields an empty string. When any exception occurs in
 * desEncrypt, it yields null.
 */
package com.misaza.market.flatten.util;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptoUtil {
    static String desAlgorithm = "DES";
    static String md5Algorithm = "MD5";
    static String separator = "A/=B";

    private static final char lowerHexDigits[] = "0123456789abcdefgh".toCharArray();
    private static final char upperHexDigits[] = "0123456789ABCDEFGH".toCharArray();

    public static String toUpperHex(byte[] bytes) {
        return toHex(bytes, upperHexDigits);
    }

    /**
     * Writes two characters per byte, high nibble first. Masking after the shift keeps negative
     * bytes in range: byte -81 (0xAF) gives indexes 10 and 15, which is "AF" with the upper
     * digits. The output is twice the input length.
     */
    public static String toHex(byte[] bytes, char[] hexDigits) {
        int l = bytes.length;
        char[] out = new char[l << 1];

        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = hexDigits[bytes[i] >> 4 & 0x0F];
            out[j++] = hexDigits[0x0F & bytes[i]];
        }
        return new String(out);
    }

    /**
     * Digests the arrays in order, as if they were concatenated. A null array throws
     * NullPointerException from update.
     */
    public static String md5Hex(byte[] ... bytes) {
        MessageDigest md;
        String result = "";
        try {
            md = MessageDigest.getInstance(md5Algorithm);
            md.reset();
            for (byte[] b : bytes) md.update(b);
            result = toUpperHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * DESKeySpec reads only the first 8 bytes of the key and throws if there are fewer. Any
     * exception is printed, and the method then returns null.
     */
    public static byte[] desEncrypt(String data, String key) {
        byte[] rawKeyData = null;
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(desAlgorithm);
            Cipher cipher = Cipher.getInstance(desAlgorithm);
            Key secretKey = keyFactory.generateSecret(dks);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            rawKeyData = cipher.doFinal(data.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rawKeyData;
    }

    public static String encodeToken(String token, String channel) {
        // For channel "mksdk" the key is "MD5mksdkA/=BDES", and only its first 8 bytes reach the
        // cipher.
        String md5Key = md5Algorithm + channel + separator + desAlgorithm;

        byte[] encryptKey = desEncrypt(token, md5Key);

        byte[] minterKey = channel.getBytes();
        byte[] sp = separator.getBytes();

        String hex = md5Hex(encryptKey, minterKey, sp);
        // The result is unpadded, unwrapped Base64 of the ciphertext, then the separator's second
        // character '/', then the 32-character MD5 hex, then a literal "==". If desEncrypt
        // returned null, the earlier md5Hex call has already thrown NullPointerException.
        String base64Key = Base64.encodeToString(encryptKey, Base64.NO_WRAP | Base64.NO_PADDING);
        StringBuilder sb = new StringBuilder();
        sb.append(base64Key);
        sb.append(separator.charAt(1));
        sb.append(hex);
        sb.append("==");

        return sb.toString();
    }
}
