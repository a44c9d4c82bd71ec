/*
 * Holds one static hashing helper; a platform without MD5 surfaces as an unchecked
 * IllegalStateException instead of a checked exception.
 */
package com.tordatec.controller.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5_JiaMi {
	/** The MD5 digest of the UTF-8 text as 32 lowercase hex digits. */
	public static String MD5(String str) {
		try {
			// A null str throws NullPointerException here.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x pads each byte to two digits and treats it as unsigned, so byte -1 gives
				// "ff" and 10 gives "0a".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
