/*
 * Format checks for phone numbers, postal codes and ID card numbers. IDCardValidate returns an
 * empty string when the number is valid, or else the message of the first check that fails, in the
 * order length, digits, birth date, area code, checksum.
 */
package com.telratia.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RegularExpressionUtils {

	/** 身份证前两位: 省级行政区代码 */
	private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53",
			"54", "61", "62", "63", "64", "65", "71", "81", "82", "91");

	/** 18位身份证前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 校验码, 下标为加权和除以11的余数 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 手机号: 1 开头的11位数字
	 */
	public static boolean isMobileNO(String mobile) {
		// Requires eleven digits: a 1, then 3-9, then nine more, so "12012345678" fails.
		return mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 邮编: 6位数字
	 */
	public static boolean isZipNO(String zip) {
		// Requires exactly six digits; anything longer or shorter fails.
		return zip.matches("^\\d{6}$");
	}

	/**
	 * 校验身份证号, 有效时返回空字符串, 否则返回错误说明
	 */
	public static String IDCardValidate(String idCard) throws ParseException {
		if (idCard.length() != 15 && idCard.length() != 18) {
			return "身份证号码长度应该为15位或18位";
		}
		String id17;
		if (idCard.length() == 18) {
			id17 = idCard.substring(0, 17);
		} else {
			// A 15-digit number is widened to 17 digits by inserting "19" after the six-digit area
			// part, so every later check works on the 18-digit layout.
			id17 = idCard.substring(0, 6) + "19" + idCard.substring(6, 15);
		}
		if (!id17.matches("\\d{17}") || (idCard.length() == 18 && !idCard.substring(17).matches("[0-9Xx]"))) {
			return "身份证15位号码都应为数字，18位号码除最后一位外都应为数字";
		}

		String birthday = id17.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Non-lenient parsing rejects dates like 20230230. With a ParsePosition, the parser
		// returns null instead of throwing.
		format.setLenient(false);
		Date birthDate = format.parse(birthday, new ParsePosition(0));
		if (birthDate == null) {
			return "身份证生日无效";
		}
		Calendar earliest = Calendar.getInstance();
		earliest.set(1900, Calendar.JANUARY, 1);
		if (birthDate.after(new Date()) || birthDate.before(earliest.getTime())) {
			return "身份证生日不在有效范围内";
		}

		// The area code is taken from the first two digits.
		if (!AREA_CODES.contains(id17.substring(0, 2))) {
			return "身份证地区编码错误";
		}

		if (idCard.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				// Builds the weighted sum of the first 17 digits. Its remainder mod 11 indexes
				// CHECK_CODES, so a remainder of 2 requires X. A lowercase x passes via
				// toUpperCase.
				sum += (id17.charAt(i) - '0') * WEIGHTS[i];
			}
			char check = CHECK_CODES.charAt(sum % 11);
			if (Character.toUpperCase(idCard.charAt(17)) != check) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}
}
