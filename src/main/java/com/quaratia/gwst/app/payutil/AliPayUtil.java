/*
 * Starts an Alipay payment from raw order fields. getOrderInfo builds the quoted key=value string,
 * sign makes an RSA signature over that exact string, and pay appends the signature and hands the
 * result to PayTask on a new thread. The SDK's result string then reaches the caller's Handler,
 * where PayResult can parse it.
 */
package com.quaratia.gwst.app.payutil;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付：结果串放在 Message.obj (what 为 SDK_PAY_FLAG) 发给调用方的 Handler
 */
public class AliPayUtil {
	/**
	 * The what value callers check on the Handler message to recognise the payment result.
	 */
	private static final int SDK_PAY_FLAG = 1;

	public static void pay(String partner, String sellerId, String subject, String body, String totalFee,
			String notifyUrl, String outTradeNo, String rsaPrivate, final Handler handler, final Activity activity) {
		String orderInfo = getOrderInfo(partner, sellerId, subject, body, totalFee, notifyUrl, outTradeNo);
		String sign = sign(orderInfo, rsaPrivate);
		// If signing fails or no key is given, the order string is sent without sign fields.
		String payInfo = orderInfo;
		if (sign != null) {
			try {
				// The Base64 signature can contain + / =, so it is URL-encoded before being placed
				// into the key=value string.
				payInfo = orderInfo + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
			} catch (UnsupportedEncodingException e) {
				// UTF-8 support is required on every Java platform, so this branch is not expected
				// to run.
				throw new IllegalStateException(e);
			}
		}
		final String info = payInfo;
		// PayTask.pay waits until the payment finishes, so it runs off the calling thread;
		// sendMessage brings the result back to the Handler's own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(info, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Wraps each value in double quotes and joins the pairs with &, e.g. partner "P" and seller
	 * "S" start the string as partner="P"&seller_id="S". The last four pairs are fixed.
	 */
	private static String getOrderInfo(String partner, String sellerId, String subject, String body,
			String totalFee, String notifyUrl, String outTradeNo) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(partner).append("\"");
		sb.append("&seller_id=\"").append(sellerId).append("\"");
		sb.append("&out_trade_no=\"").append(outTradeNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(totalFee).append("\"");
		sb.append("&notify_url=\"").append(notifyUrl).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		return sb.toString();
	}

	/**
	 * SHA1withRSA 签名，Base64 输出；私钥 (PKCS8, Base64) 无法解析时为 null
	 */
	private static String sign(String content, String rsaPrivate) {
		if (rsaPrivate == null) {
			return null;
		}
		try {
			// Bad Base64 throws IllegalArgumentException and a malformed key throws
			// GeneralSecurityException; both end in null.
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(rsaPrivate, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(spec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			// The signature covers the UTF-8 bytes of this exact string, so the order text must
			// not change between signing and sending.
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
