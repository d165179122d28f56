/*
 * Provides three separate encryption paths plus digest helpers, sharing nothing but constant
 * fields. Password strings are AES-encrypted under a key derived from a fixed in-class string and
 * carried as uppercase hex. Message strings are DES-encrypted under a key built from a caller
 * secret, then packed with an MD5 check value into one text token; decrypt(String, String)
 * verifies that check value before decrypting. The MD5 helpers hash strings, byte arrays, single
 * files and directory trees, the last by calling the file hasher for each entry.
 */
package com.syvinor.market.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {
	/**
	 * Its bytes in the platform default charset seed getRawKey, so encrypt(String) and
	 * decrypt(String) agree only while this value and that charset stay the same.
	 */
	private static final String PASSWORD_CRYPT_KEY = "PLACEHOLDER_CRYPT_KEY";

	/**
	 * Encrypts under the derived AES key and returns uppercase hex, two characters per cipher
	 * byte; decrypt(String) is its inverse.
	 */
	public static String encrypt(String pass) throws Exception {
		byte[] keyBytes = PASSWORD_CRYPT_KEY.getBytes();
		byte[] passBytes = pass.getBytes();
		byte[] enc = getRawKey(keyBytes);
		byte[] passEnc = encrypt(enc, passBytes);
		pass = toHex(passEnc);
		return pass;
	}

	public static String decrypt(String pass) throws Exception {
		byte[] keyBytes = PASSWORD_CRYPT_KEY.getBytes();
		// Input must be hex as produced by encrypt(String); toByte throws NumberFormatException on
		// any non-hex pair.
		byte[] passBytes = toByte(pass);
		byte[] session_key = getRawKey(keyBytes);
		byte[] passDec = decrypt(session_key, passBytes);
		pass = new String(passDec);
		return pass;
	}

	/**
	 * Returns the 32-character uppercase hex MD5 of the UTF-8 bytes of strSrc.
	 */
	public static String getMD5Str(String strSrc) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(strSrc.getBytes("UTF-8"));// 使用指定的字节更新摘要
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] md5Byte = md.digest();
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Byte.length; i++) {
			// Integer.toHexString drops a leading zero, so bytes below 0x10 get a "0" prefix; for
			// example 0x0A gives "a", is padded to "0a" and ends as "0A".
			if (Integer.toHexString(0xFF & md5Byte[i]).length() == 1) {
				hexValue.append("0");
				hexValue.append(Integer.toHexString(0xFF & md5Byte[i]));
			} else {
				hexValue.append(Integer.toHexString(0xFF & md5Byte[i]));
			}
		}
		return hexValue.toString().toUpperCase();
	}

	/**
	 * Truncating the 32-byte SHA-256 digest to 16 bytes yields the same key for the same seed on
	 * every call, which decryption relies on.
	 */
	private static byte[] getRawKey(byte[] seed) throws Exception {
		// SHA1PRNG ignores the seed on Android, so the 128-bit key comes from the seed's digest.
		byte[] raw = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed), 16);
		return raw;
	}

	public static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		// The transformation "AES" leaves mode and padding to the provider's defaults, so
		// decryption must use the same string, as decrypt(byte[], byte[]) does.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	public static byte[] decrypt(byte[] raw, byte[] encrypted) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

	public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}

	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}

	/**
	 * Reads two characters per byte, so an odd trailing character is dropped; "FF" parses to 255
	 * and byteValue wraps it to -1.
	 */
	public static byte[] toByte(String hexString) {
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
		return result;
	}

	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	private final static String HEX = "0123456789ABCDEF";

	private static void appendHex(StringBuffer sb, byte b) {
		// Masking after the shift maps a negative byte such as -1 (0xFF) to indexes 15 and 15,
		// giving "FF" instead of a sign-extended value.
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	/**
	 * Streams the file in 1024-byte chunks; returns null when the path is not a regular file or
	 * reading fails.
	 */
	public static String getFileMD5(File file) {
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			return null;
		}
		// Signum 1 makes the digest read as a positive number and %032x restores leading zeros, so
		// the result is 32 lowercase hex digits.
		BigInteger bigInt = new BigInteger(1, digest.digest());
		return String.format("%032x", bigInt);
	}

	public static Map<String, String> getDirMD5(File file, boolean listChild) {
		if (!file.isDirectory()) {
			return null;
		}
		// <filepath,md5>
		Map<String, String> map = new HashMap<String, String>();
		String md5;
		File files[] = file.listFiles();
		if (files == null) {
			return map;
		}
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			// When listChild is false, a subdirectory falls through to getFileMD5, which returns
			// null for it, so it is left out of the map.
			if (f.isDirectory() && listChild) {
				map.putAll(getDirMD5(f, listChild));
			} else {
				md5 = getFileMD5(f);
				if (md5 != null) {
					map.put(f.getPath(), md5);
				}
			}
		}
		return map;
	}

	static String K_DES = "DES";
	static String K_MD5 = "MD5";
	/**
	 * Its second character, '/', separates the cipher text from the check value in encrypt(String,
	 * String) tokens.
	 */
	static String K_SP = "A/=B";
	// 加密
	public static byte[] enCrytpDes(String data, String key) {
		Key k;
		try {
			// DESKeySpec reads only the first 8 key bytes; errors are printed and turned into a
			// null result.
			DESKeySpec ks = new DESKeySpec(key.getBytes());
			SecretKeyFactory sf = SecretKeyFactory.getInstance(K_DES);
			Cipher cipher = Cipher.getInstance(K_DES);
			k = sf.generateSecret(ks);
			cipher.init(Cipher.ENCRYPT_MODE, k);
			return cipher.doFinal(data.getBytes("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 解密
	public static String deCryptDes(byte[] data, int offset, int length, String key) {
		Key k;
		try {
			DESKeySpec ks = new DESKeySpec(key.getBytes());
			SecretKeyFactory sf = SecretKeyFactory.getInstance(K_DES);
			Cipher cipher = Cipher.getInstance(K_DES);
			k = sf.generateSecret(ks);
			cipher.init(Cipher.DECRYPT_MODE, k);
			return new String(cipher.doFinal(data, offset, length), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The DES key string is "MD5" + skey + "A/=B" + "DES", so only "MD5" and the first five bytes
	 * of skey matter; with skey "mksdk" the effective key is "MD5mksdk".
	 */
	public static String encrypt(String msg, String skey) {
		String mm = K_MD5 + skey + K_SP + K_DES;
		byte[] transBs = enCrytpDes(msg, mm);
		String md5 = MD5Encode(transBs, skey.getBytes(), K_SP.getBytes());
		// Token layout is unpadded Base64 cipher text, '/', the 32-character uppercase MD5 of
		// cipher bytes + skey + "A/=B", then a literal "==".
		String ret = Base64.encodeToString(transBs, Base64.NO_PADDING | Base64.NO_WRAP) + K_SP.charAt(1) + md5 + "==";
		return ret;
	}

	public static String decrypt(String msg, String skey) {
		// lastIndexOf is used because Base64 text may itself contain '/', while the hex check
		// value never does.
		int idx = msg.lastIndexOf(K_SP.charAt(1));
		// Needs a non-empty cipher part before the separator and room for the two trailing
		// characters, which are stripped.
		if (idx > 0 && idx < msg.length() - 2) {
			String md5Str = msg.substring(idx + 1, msg.length() - 2);
			byte[] transBs = Base64.decode(msg.substring(0, idx), Base64.NO_PADDING | Base64.NO_WRAP);
			String md5_cal = MD5Encode(transBs, skey.getBytes(), K_SP.getBytes());
			// Decrypts only when the recomputed check value matches; a wrong key or an altered
			// token yields null.
			if (md5Str.equals(md5_cal)) {
				String mm = K_MD5 + skey + K_SP + K_DES;
				return deCryptDes(transBs, 0, transBs.length, mm);
			}
		}
		return null;
	}

	/**
	 * Feeds the arrays in order as one stream, so MD5Encode(a, b) equals the MD5 of a followed by
	 * b, returned as uppercase hex.
	 */
	public static String MD5Encode(byte[]... toencode) {
		MessageDigest digester;
		try {
			digester = MessageDigest.getInstance(K_MD5);
			digester.reset();
			for (byte[] bs : toencode) {
				digester.update(bs);
			}
			return HexEncode(digester.digest());
		} catch (NoSuchAlgorithmException e) {
			// this should not happen
			e.printStackTrace();
		}
		return "";
	}

	private static final char[] HEX_CHARS_LOWER = "0123456789abcdefgh".toCharArray();
	private static final char[] HEX_CHARS_UPPER = "0123456789ABCDEFGH".toCharArray();

	public static String HexEncode(byte[] toencode) {
		return HexEncode(toencode, HEX_CHARS_UPPER);
	}

	/**
	 * Writes each byte as two characters, high nibble first; the nibble index is masked to 0..15.
	 */
	public static String HexEncode(byte[] toencode, char[] hexchars) {
		int j = 0;
		char[] result = new char[toencode.length + toencode.length];
		for (int i = 0; i <= toencode.length - 1; i++) {
			result[j] = hexchars[(toencode[i] >> 4) & 0x0f];
			result[j + 1] = hexchars[toencode[i] & 0x0f];
			j = j + 2;
		}
		return new String(result);
	}
}
