/*
 * Sends a WeChat payment request built from fields the server prepared. The API object is created
 * for appId, registered, and then given a PayReq filled field by field. The call returns right
 * after sending; the outcome arrives later through WeChat's callback.
 */
package com.quaratia.gwst.app.payutil;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：结果由 WXPayEntryActivity 收下，支付页在 onResume 里读取
 */
public class WXPayUtil {

	public static void pay(Context context, String appId, String partnerId, String prepayId, String packageValue,
			String nonceStr, String timeStamp, String sign) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		// The app id is registered before sendReq so that WeChat accepts the request.
		api.registerApp(appId);
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.packageValue = packageValue;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.sign = sign;
		api.sendReq(req);
	}
}
