/*
 * Matches whole strings against two precompiled patterns. isEmail treats null as not an email.
 */
package com.valbetro.util;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class RegexUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

	/** 11 位手机号，以 1 开头 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/**
	 * 是否为邮箱
	 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isMobileNum(String mobile) {
		return MOBILE.matcher(mobile).matches();
	}
}
