/*
 * Holds two string encodings. The AES-GCM helpers write and read Base64 text of a random 12-byte
 * IV followed by the cipher text and tag. The DES pair, encryptAndSign and verifyAndDecrypt,
 * derives a DES key from the secret. It emits Base64 cipher text, then '/', then an uppercase MD5
 * hex signature, then "==", and checks that signature before decrypting. md5Hex and toHex produce
 * the signature.
 */
package com.belneria.hierarchy.support;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static String desAlgorithm = "DES";

    public static String md5Algorithm = "MD5";

    public static String delimiter = "A/=B";

    public static String toHex(byte[] data) {
        final StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            int value;
            // Bytes below 0x10 get a leading zero so each byte yields two digits: 0x0A gives "0"
            // then "a", which is upper-cased to "0A".
            if ((b & 0xF0) == 0) {
                r.append("0");
                value = b & 0x0F;
            } else {
                value = b & 0xff;
            }
            r.append(Integer.toHexString(value));
        }

        return r.toString().toUpperCase();
    }

    public static String md5Hex(byte[]... inputs) {
        try {
            MessageDigest digest = MessageDigest.getInstance(md5Algorithm);
            digest.reset();
            // Inputs are hashed in the order given, so signer and verifier must pass the same
            // pieces in the same order.
            for (byte[] input : inputs) {
                digest.update(input);
            }
            byte[] hex = digest.digest();
            return toHex(hex);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static final int IV_LENGH = 12;

    /**
     * aes 解密，gcm加密方式；输入为 Base64 编码的 IV + 密文
     */
    public static byte[] aesDecrypt(byte[] data, String key) {
        try {
            byte[] encData = Base64.decode(data, Base64.NO_WRAP);
            byte[] iv = new byte[IV_LENGH];
            // An input shorter than the 12-byte IV makes this size negative; the exception is
            // caught and null is returned. Example: 5 plaintext bytes give 21 body bytes (5 plus a
            // 16-byte tag), 33 bytes with the IV, and 44 Base64 characters.
            byte[] bodyData = new byte[encData.length - IV_LENGH];
            System.arraycopy(encData, 0, iv, 0, IV_LENGH);
            System.arraycopy(encData, IV_LENGH, bodyData, 0, encData.length - IV_LENGH);
            AlgorithmParameterSpec paramSpec = new GCMParameterSpec(128, iv); // 128-bit authentication tag
            // SECRET KEY
            SecretKeySpec key1 = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key1, paramSpec);
            return cipher.doFinal(bodyData);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;
    }

    /**
     * aes加密，gcm加密方式
     */
    @SuppressLint("TrulyRandom")
    public static String aesEncryptToBase64(String text, String key) {
        if (TextUtils.isEmpty(key)) {
            Logger.e("hgsdk", "asek empty error");
            return "";
        }
        // aesEncrypt puts the random IV before the cipher text, as aesDecrypt expects.
        byte[] data = aesEncrypt(text.getBytes(), key);
        // aesEncrypt already returns Base64 bytes, so building a String from them yields the text
        // form; any failure in aesEncrypt becomes "".
        return data == null ? "" : new String(data);
    }

    /**
     * aes 加密 gcm加密方式；返回 Base64 编码的 IV + 密文
     */
    public static byte[] aesEncrypt(byte[] data, String key) {
        try {
            byte[] iv = new byte[IV_LENGH];
            SecureRandom secureRandom = new SecureRandom();
            // A fresh IV on each call keeps two encryptions of the same text under one key
            // distinct, which GCM requires.
            secureRandom.nextBytes(iv);

            AlgorithmParameterSpec paramSpec = new GCMParameterSpec(128, iv); // 128-bit authentication tag

            // SECRET KEY
            SecretKeySpec key1 = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key1, paramSpec);
            byte[] bodyData = cipher.doFinal(data);
            byte[] encData = new byte[bodyData.length + IV_LENGH];
            System.arraycopy(iv, 0, encData, 0, IV_LENGH);
            System.arraycopy(bodyData, 0, encData, IV_LENGH, bodyData.length);
            return Base64.encode(encData, Base64.NO_WRAP);
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;
    }

    public static String desDecrypt(byte[] data, int offset, int length, String key) {
        String value = null;
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(desAlgorithm);
            SecretKey secretKey = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance(desAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            // Any failure, including a wrong key or damaged cipher text, leaves value null.
            value = new String( cipher.doFinal(data, offset, length), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String verifyAndDecrypt(String content, String secretKey) {
        // The separator is '/', the second character of the delimiter. Base64 text can itself
        // contain '/', but the hex signature after the separator cannot, so the last '/' is the
        // separator.
        int idx = content.lastIndexOf(delimiter.charAt(1));
        // Rejects content with no '/', content with '/' at the start (no cipher text), and content
        // too short after the '/' to hold the trailing "==".
        if(idx <= 0 || idx >= content.length() - 2) {
            return null;
        }

        // The two final characters, the "==" added by encryptAndSign, are dropped. For content of
        // length 45 with '/' at index 10, the signature is characters 11 to 42, which is 32 hex
        // digits.
        String sign = content.substring(idx + 1, content.length() - 2);
        byte[] secContent = Base64.decode(content.substring(0, idx), Base64.NO_PADDING | Base64.NO_WRAP);
        // The signature is recomputed over the decoded cipher bytes, the secret and the full
        // delimiter, in the same order encryptAndSign uses.
        String newSign = md5Hex(secContent, secretKey.getBytes(), delimiter.getBytes());
        if(sign.equals(newSign)) {
            // DESKeySpec reads only the first 8 bytes, so the effective DES key is "MD5" followed
            // by the next five bytes of this string; those come from the secret when it has at
            // least five.
            String key = md5Algorithm + secretKey + delimiter + desAlgorithm;
            return desDecrypt(secContent, 0, secContent.length, key);
        }

        return null;
    }

    public static byte[] desEncrypt(String data, String key) {
        byte[] value = null;
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(desAlgorithm);
            SecretKey secretKey = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance(desAlgorithm);

            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            value = cipher.doFinal(data.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    // 格式: Base64(密文) + '/' + MD5 签名 + "=="
    public static String encryptAndSign(String content, String secretKey) {
        // This must build the same key string as verifyAndDecrypt, or the receiver cannot decrypt.
        String key = md5Algorithm + secretKey + delimiter + desAlgorithm;
        byte[] values = desEncrypt(content, key);
        String sign = md5Hex(values, secretKey.getBytes(), delimiter.getBytes());
        StringBuilder builder = new StringBuilder();
        // No Base64 padding is written; verifyAndDecrypt decodes with the same flags.
        builder.append(Base64.encodeToString(values, Base64.NO_PADDING | Base64.NO_WRAP));
        builder.append(delimiter.charAt(1)).append(sign).append("==");
        return builder.toString();
    }
}
