/*
 * Computes MD5 digests of files or strings and renders bytes as lowercase hex. Both MD5 overloads
 * pass the 16-byte digest to toHex(byte[]), which calls appendHex to write two characters per
 * byte. MD5(File) returns null when the file cannot be opened or read, and its stream is closed in
 * every case.
 */
package com.peltaren.marking.framework.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Title:md5
 * Description:主要用于计算md5
 * @ClassName:MD5Utils
 */
public class MD5Utils {
	/**
	 * 计算获取 文件的md5码
	 * @param file 文件
	 * @return
	 */
	public static String MD5(File file) {
		// The stream is declared outside the try block so that the finally block can close it.
		FileInputStream in = null;
		String md5str = null;
		try {
			in = new FileInputStream(file);
			// Reading in 8 KB chunks keeps large files out of memory, and only the count bytes
			// filled by each read go into the digest.
			byte[] buff = new byte[8192];
			MessageDigest digest = MessageDigest.getInstance("MD5");
			int count = 0;
			while ((count = in.read(buff)) != -1) {
				// read(byte[] b) => -1 means has no data
				digest.update(buff, 0, count);
			}
			md5str = toHex(digest.digest());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return md5str;
	}

	/**
	 * getBytes() uses the platform default charset, so the resulting hash depends on that
	 * encoding.
	 */
	private static byte[] md5Str(String strValue) {
		byte[] returnStr = null;
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(strValue.getBytes());
			returnStr = md5.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			returnStr = new byte[128 / 8];// 默认返回全0的128位结果 ,16byte=>128bit
		}

		return returnStr;
	}

	public static String MD5(String str) {
		return new String(toHex(md5Str(str)));
	}

	/**
	 * Unlike toHex(byte[]), which returns "" for null, this returns null for null or empty input.
	 * Otherwise it hex-encodes the string's raw bytes without hashing them; for example, "A" gives
	 * "41".
	 */
	public static String toHex(String string) {
		if (TextUtils.isEmpty(string)) {
			return null;
		}
		return toHex(string.getBytes());
	}

	/**
	 * binary convert to hex string
	 * @param bytes
	 *            字节数组
	 * @return
	 */
	public static String toHex(byte[] bytes) {
		int length = 0;
		if (bytes == null) {
			return "";
		}
		length = bytes.length;
		// The capacity is two characters per byte, for example 32 for a 16-byte digest.
		StringBuffer sb = new StringBuffer(length * 2);
		for (int i = 0; i < length; i++) {
			appendHex(sb, bytes[i]);
		}
		return sb.toString();
	}

	private static final String HEX = "0123456789abcdef";

	private static void appendHex(StringBuffer sb, byte b) {
		// Masking with 0x0f after the shift removes sign extension. For example, byte -1 shifted
		// right by 4 is still -1, and masking gives 15, so the output is "ff".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

}
