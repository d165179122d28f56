package com.belneria.hierarchy.store;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptoUtil {
	
	public static String separator = "A/=B";
	
	public static String toHexString(byte [] b){
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte element : b) {
			int v = element & 0xff;
			if (v < 16) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString().toUpperCase();
	}
	
	public static String digestAlgorithm = "MD5";
	
	public static String md5Digest(byte[] ...values){
		try {
			MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
			md.reset();
			for(byte[] v : values) md.update(v);
			return toHexString(md.digest());
		} catch(NoSuchAlgorithmException e){
			e.printStackTrace();
		}		
		return "";
	}
	
	public static String desAlgorithm = "DES";
	
	public static String desDecrypt(byte [] in, int offset, int length, String key){
		try {
			SecretKeyFactory keyFactory = null;
			DESKeySpec desKey = null;
			Cipher c1 = null;
			// 一个DES密钥
			desKey = new DESKeySpec(key.getBytes());
			// 创建一个密匙工厂，然后用它把DESKeySpec装换成SecretKey
			keyFactory = SecretKeyFactory.getInstance(desAlgorithm);
			SecretKey securekey = keyFactory.generateSecret(desKey);
			// Cipher对象实际完成解密操作
			c1 = Cipher.getInstance(desAlgorithm);
			// 用密匙初始化Cipher对象
			c1.init(Cipher.DECRYPT_MODE, securekey);
			// 真正开始解密操作
			return new String(c1.doFinal(in, offset, length));
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return null;
	}
	
	public static String decryptChecked(String s, String key){
		int endStart = s.lastIndexOf(separator.charAt(1));
		if(endStart > 0 && endStart < s.length() - 2){
			String cs = s.substring(endStart + 1, s.length() - 2);
			byte [] bs =Base64.decode(s.substring(0, endStart), Base64.NO_PADDING | Base64.NO_WRAP);
			if(cs.equals(md5Digest(bs, key.getBytes(), separator.getBytes()))){
				return desDecrypt(bs, 0, bs.length, digestAlgorithm + key + separator + desAlgorithm);
			}
		}
		return null;
	}
	
	public static byte[] desEncrypt(String s, String key){
		try {
			SecretKeyFactory keyFactory = null;
			DESKeySpec desKey = null;
			Cipher c1 = null;
			// 一个DES密钥
			desKey = new DESKeySpec(key.getBytes());
			// 创建一个密匙工厂，然后用它把DESKeySpec装换成SecretKey
			keyFactory = SecretKeyFactory.getInstance(desAlgorithm);
			SecretKey securekey = keyFactory.generateSecret(desKey);
			// Cipher对象实际完成加密操作
			c1 = Cipher.getInstance(desAlgorithm);
			// 用密匙初始化Cipher对象
			c1.init(Cipher.ENCRYPT_MODE, securekey);
			// 真正开始加密操作
			return c1.doFinal(s.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return null;
	}
	
	public static String encryptChecked(String s, String key){
		byte [] bs = desEncrypt(s, digestAlgorithm + key + separator + desAlgorithm);
		String cs = md5Digest(bs, key.getBytes(), separator.getBytes());
		return Base64.encodeToString(bs, Base64.NO_PADDING | Base64.NO_WRAP) 
				+ separator.charAt(1) + cs + "==";
	}

}
