// Stand-in for a billing service (UnionPay), not the real SDK: every payment answers unpaid
// ("cancel"). Only test code may set UPPayAssistEx.paid = true.
// Nothing is started: the answer reaches the calling activity's onActivityResult(10, RESULT_OK,
// data) on the main thread, with the result in the "pay_result" extra.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UPPayAssistEx {
	public static boolean paid = false;

	public static final int REQUEST_CODE = 10;

	public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
		final Intent data = new Intent();
		data.putExtra("pay_result", paid ? "success" : "cancel");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		});
		return 0;
	}
}
