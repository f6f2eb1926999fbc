/*
 * String helpers for display width and for masking card numbers.
 */
package com.telratia.utils;

public class StringUtil {

	/**
	 * 字符串的显示长度, 一个汉字算两位
	 */
	public static int String_length(String value) {
		int length = 0;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Only characters in U+4E00..U+9FA5 count double, so "ab中文" gives 6.
			if (c >= '\u4e00' && c <= '\u9fa5') {
				length += 2;
			} else {
				length += 1;
			}
		}
		return length;
	}

	/**
	 * 银行卡号只显示前四位和后四位, 中间用*代替
	 */
	public static String stringReplaceStar(String account) {
		// Requires at least four characters. A 16-digit "1234567890123456" becomes
		// "1234********3456".
		StringBuilder sb = new StringBuilder(account.substring(0, 4));
		for (int i = 4; i < account.length() - 4; i++) {
			sb.append('*');
		}
		sb.append(account.substring(account.length() - 4));
		return sb.toString();
	}
}
