// Stand-in for a billing service (Alipay), not the real SDK: every payment answers unpaid
// (resultStatus 6001, the user cancelled). Only test code may set PayTask.paid = true.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/**
	 * Blocks like the real call, so run it off the main thread.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
