/*
 * Turns each Chinese character of a string into its toneless lowercase pinyin and copies every
 * other character through unchanged, so "重庆ABC" becomes "chongqingABC". The four fixed readings
 * are looked up before pinyin4j is asked, so they win over whatever reading the library would list
 * first.
 */
package com.telratia.utils.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;
import java.util.Map;

public class PingYinUtil {

	/** 传入的都是地名, 这几个多音字按地名的读音 (长沙, 厦门, 重庆, 蚌埠) */
	private static final Map<Character, String> PLACE_READINGS = new HashMap<Character, String>();

	static {
		PLACE_READINGS.put('长', "chang");
		PLACE_READINGS.put('厦', "xia");
		PLACE_READINGS.put('重', "chong");
		PLACE_READINGS.put('蚌', "beng");
	}

	/**
	 * 汉字转成全拼 (小写, 不带声调), 其它字符不变
	 */
	public static String getPingYin(String str) {
		// Built anew on every call, so calls share no mutable state; WITH_V writes ü as v, e.g. 绿
		// gives lv.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		try {
			for (char c : str.toCharArray()) {
				String[] pinyins = null;
				if (PLACE_READINGS.containsKey(c)) {
					pinyins = new String[] { PLACE_READINGS.get(c) };
				} else if (Character.toString(c).matches("[\\u4E00-\\u9FA5]")) {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				}
				// pinyin4j can return null for a character it has no reading for; that case and an
				// empty array fall back to the character itself. For a character with several
				// readings only the first is kept.
				if (pinyins != null && pinyins.length > 0) {
					sb.append(pinyins[0]);
				} else {
					sb.append(c);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
