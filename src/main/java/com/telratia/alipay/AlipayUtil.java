/*
 * Starts an Alipay payment in two steps. doAlipay first builds the quoted key=value order string
 * with getOrderInfo on the caller's thread. A new background thread then hands that string to the
 * SDK's PayTask and posts the raw result string to the caller's Handler, with what set to
 * SDK_PAY_FLAG. PayResult parses that result format.
 */
package com.telratia.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付: 生成订单信息, 在子线程中调用支付宝SDK, 把支付结果(what=666, obj=结果字符串)发给handler
 */
public class AlipayUtil {

	// 商户PID
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	// 商户收款账号
	private static final String SELLER = "YOUR_ALIPAY_SELLER";

	/**
	 * The what value of every message this class sends, which the receiving Handler matches to
	 * recognise the payment result.
	 */
	private static final int SDK_PAY_FLAG = 666;

	public static void doAlipay(final Activity activity, String orderSn, final Handler handler, String subject,
			String totalFee, String notifyUrl) {
		final String orderInfo = getOrderInfo(orderSn, subject, totalFee, notifyUrl);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 调用支付接口, 获取支付结果
				PayTask alipay = new PayTask(activity);
				// This call blocks until the Alipay flow ends, which is why it runs on this worker
				// thread.
				String result = alipay.pay(orderInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The message is handled on the thread of the Handler's Looper, so the handler may
				// touch views only if it was created on the main thread.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 创建订单信息
	 */
	private static String getOrderInfo(String orderSn, String subject, String totalFee, String notifyUrl) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderSn + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + subject + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + totalFee + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";
		// 服务接口名称, 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型, 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码, 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";
		// For example, orderSn "A1" and totalFee "0.01" give
		// ...&out_trade_no="A1"&subject=...&total_fee="0.01"&... and body repeats subject.
		return orderInfo;
	}
}
