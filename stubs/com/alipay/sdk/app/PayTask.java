/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the SDK is not served; Alipay is billing).
 * pay(orderInfo) answers as Alipay does, with "resultStatus={..};memo={..};result={..}": "unpaid"
 * (6001, the user cancelled) unless a test's own call PayTask.answerPaid(true) made it answer "paid"
 * (9000). Like the real one it is meant to run off the main thread.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean answerPaid;

	/** Test hook: whether the stand-in answers the next payments "paid". */
	public static void answerPaid(boolean paid) {
		answerPaid = paid;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Answers at once with a fixed reply, while the real SDK takes the user through Alipay's
	 * payment.
	 */
	public String pay(String orderInfo) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
