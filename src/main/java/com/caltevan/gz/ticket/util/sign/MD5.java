/*
 * Builds salted password signatures. A random 8-byte salt becomes 16 hex digits, and the MD5 of
 * salt plus password is hex-encoded after it. reSignPassWord rebuilds the same string from a known
 * salt.
 */
package com.caltevan.gz.ticket.util.sign;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * 密码加盐签名，格式为 "$盐$md5(盐+密码)"，盐与摘要均为小写十六进制。
 * 两个 '$' 之间的部分即登录校验用的 turn。
 */
public class MD5 {

	/**
	 * 用随机盐签名密码
	 */
	public static String signPassWord(String password) {
		byte[] salt = new byte[8];
		new SecureRandom().nextBytes(salt);
		return reSignPassWord(toHex(salt), password);
	}

	/**
	 * 用给定的盐（turn）重新签名密码，与 signPassWord 用同一盐时结果相同
	 */
	public static String reSignPassWord(String turn, String password) {
		// The salt text comes before the password in the hashed text, so turn "ab" yields "$ab$"
		// followed by the 32 hex digits of md5("ab" + password).
		return "$" + turn + "$" + md5(turn + password);
	}

	private static String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return toHex(digest.digest(text.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these checked exceptions are
			// wrapped unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			// The 0xff mask turns the signed byte into 0..255, so -1 prints as "ff" and 10 as
			// "0a".
			builder.append(String.format("%02x", b & 0xff));
		}
		return builder.toString();
	}
}
