/*
 * Produces the same signed DES format as CryptoUtils.encryptAndSign: Base64 cipher text without
 * padding, then '/', then an uppercase 32-digit MD5 signature over cipher text, secret and
 * delimiter, then "==". Its output can be checked and decrypted by CryptoUtils.verifyAndDecrypt,
 * which uses the same key string and the same signature order.
 */
package com.belneria.hierarchy.support;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCodec {

    public static String desAlgorithm = "DES";

    public static String md5Algorithm = "MD5";

    public static String delimiter = "A/=B";
    /**
     * Only indices 0 to 15 of these arrays are ever read, because toHex masks each nibble with
     * 0x0f.
     */
    final static public char[] hexLower = "0123456789abcdefgh".toCharArray();
    final static public char[] hexUpper = "0123456789ABCDEFGH".toCharArray();

    public static String toHexUpper(byte[] b) {
        return toHex(b, hexUpper);
    }

    public static String toHex(byte[] b, char[] hexArray) {
        int bLen = b.length;
        char[] out = new char[bLen<<1];
        for (int i = 0, index = 0; i < bLen; ++i) {
            // The byte is shifted and then masked, so a negative byte such as 0xAB still maps to
            // 'A' then 'B' rather than to a sign-extended index.
            out[index++] = hexArray[(b[i] >> 4) & 0x0f];
            out[index++] = hexArray[(b[i]) & 0x0f];
        }

        return new String(out);
    }

    public static String md5Hex(byte[]... inputs) {
        try {
            MessageDigest digest = MessageDigest.getInstance(md5Algorithm);
            digest.reset();
            for (byte[] input : inputs) {
                digest.update(input);
            }
            byte[] hex = digest.digest();
            return toHexUpper(hex);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static byte[] desEncrypt(String text, String key) {
        byte[] value = null;
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(desAlgorithm);
            SecretKey secretKey = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance(desAlgorithm);

            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            value = cipher.doFinal(text.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    // 格式: Base64(密文) + '/' + MD5 签名 + "=="
    public static String encryptAndSign(String content, String secretKey) {
        // DESKeySpec reads only the first 8 bytes, so the DES key comes from the start of this
        // string: "MD5" plus the start of the secret.
        String key = md5Algorithm + secretKey + delimiter + desAlgorithm;
        byte[] values = desEncrypt(content, key);
        String sign = md5Hex(values, secretKey.getBytes(), delimiter.getBytes());
        StringBuilder builder = new StringBuilder();
        builder.append(Base64.encodeToString(values, Base64.NO_PADDING | Base64.NO_WRAP));
        builder.append(delimiter.charAt(1)).append(sign).append("==");
        return builder.toString();
    }
}
