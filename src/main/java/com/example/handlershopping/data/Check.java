/*
 * Checks a string against the mainland mobile-number pattern, treating null as no match.
 */
package com.example.handlershopping.data;

import java.util.regex.Pattern;

/**
 * 输入格式检查
 */
public class Check {

	//大陆手机号：11位，1开头，第二位3-9
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
