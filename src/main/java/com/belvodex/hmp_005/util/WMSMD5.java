/*
 * A static helper that hashes text with MD5. Checked errors from looking up the digest or encoding
 * the text become an unchecked IllegalStateException.
 */
package com.belvodex.hmp_005.util;

import java.security.MessageDigest;

/**
 * WMS 接口签名用的 MD5.
 */
public class WMSMD5 {

	/** UTF-8 字节的 MD5, 32 位小写十六进制 */
	public static String encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff stops sign extension, so byte -1 prints as "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
