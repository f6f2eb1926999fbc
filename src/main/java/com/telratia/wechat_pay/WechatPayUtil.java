/*
 * Launches a payment entirely from its constructor, in a fixed order: keep the order number and
 * amount in static fields, sign a sorted order map to derive the prepay id, fill the caller's
 * PayReq, sign the launch fields, then register the app and send. Both signatures go through sign,
 * which depends on TreeMap iterating keys alphabetically. The static fields are shared by the
 * whole process, so each new payment overwrites what the result screen reads.
 */
package com.telratia.wechat_pay;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 微信支付: 生成预支付订单, 填写PayReq, 调起微信支付
 * 预支付订单号(prepay_id)本应由微信支付服务器的统一下单接口返回, 这里在本地由订单参数生成
 */
public class WechatPayUtil {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	// 商户号
	private static final String MCH_ID = "YOUR_WECHAT_MCH_ID";
	// API密钥
	private static final String API_KEY = "YOUR_WECHAT_API_KEY";

	// 支付结果页(WXPayEntryActivity)用到的订单号和金额
	public static String wechat_order_sn;
	public static String wechat_total_fee;

	public WechatPayUtil(Context context, IWXAPI msgApi, PayReq req, String orderSn, String totalFee, String body,
			String notifyUrl) {
		wechat_order_sn = orderSn;
		wechat_total_fee = totalFee;

		// 统一下单
		Map<String, String> order = new TreeMap<String, String>();
		order.put("appid", APP_ID);
		order.put("body", body);
		order.put("mch_id", MCH_ID);
		order.put("nonce_str", genNonceStr());
		order.put("notify_url", notifyUrl);
		order.put("out_trade_no", orderSn);
		// Yuan to fen: "12.5" gives 1250; rounding absorbs float error such as 0.29*100 = 28.999…;
		// a non-numeric amount throws NumberFormatException before anything is sent.
		order.put("total_fee", String.valueOf(Math.round(Double.valueOf(totalFee) * 100)));// 单位为分
		order.put("trade_type", "APP");
		// sign yields 32 uppercase hex digits, so the id is "wx" plus the first 28 of them in
		// lowercase, 30 characters in all.
		String prepayId = "wx" + sign(order).toLowerCase().substring(0, 28);

		// 调起支付的参数
		req.appId = APP_ID;
		req.partnerId = MCH_ID;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		// A fresh nonce, unrelated to the one in the order map.
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

		// Keys use the launch-signature names, not the PayReq field names; sorted, they run appid,
		// noncestr, package, partnerid, prepayid, timestamp.
		Map<String, String> signParams = new TreeMap<String, String>();
		signParams.put("appid", req.appId);
		signParams.put("noncestr", req.nonceStr);
		signParams.put("package", req.packageValue);
		signParams.put("partnerid", req.partnerId);
		signParams.put("prepayid", req.prepayId);
		signParams.put("timestamp", req.timeStamp);
		// Must come after every field it covers has been set on req.
		req.sign = sign(signParams);

		msgApi.registerApp(APP_ID);
		msgApi.sendReq(req);
	}

	/**
	 * 签名: 参数按名字排序拼成 k=v&..., 末尾加上 key=API密钥, 取MD5大写
	 */
	private static String sign(Map<String, String> params) {
		// Values go in raw, with no encoding and no skipping of empty ones; a null value is
		// written as "null".
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		sb.append("key=").append(API_KEY);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps a negative byte to two digits, e.g. -1 prints FF.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	private static String genNonceStr() {
		// Clearing the sign bit keeps the decimal non-negative, at most 19 digits.
		return String.valueOf(new Random().nextLong() & Long.MAX_VALUE);
	}
}
