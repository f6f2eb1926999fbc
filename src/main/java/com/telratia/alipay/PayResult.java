/*
 * Splits a raw Alipay result into name={value} pairs and keeps only resultStatus and result. Both
 * stay "" when the input is null or a key is missing.
 */
package com.telratia.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果: 解析 "resultStatus={..};memo={..};result={..}"
 */
public class PayResult {

	/**
	 * The lazy value ends only at a } followed by ;name={ or the end of input, so values may
	 * contain braces; e.g. resultStatus={9000};memo={};result={a} gives 9000 and a.
	 */
	private static final Pattern PARAM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)");

	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = PARAM.matcher(rawResult);
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}

	/** "9000" 支付成功, "8000" 支付结果确认中, 其他为失败 */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
