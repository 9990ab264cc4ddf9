/*
 * The pay SDK decodes each launching intent, from onCreate or onNewIntent, and calls back onResp
 * with the result. Requests arriving at onReq are ignored.
 */
package com.quaratia.gwst.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.manager.ActivityManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：收到结果后记下 errCode (0 成功，-1 错误，-2 取消)，
 * 把自己放进 ActivityManager 再关闭；支付页在 onResume 时取它的 getErrCode()。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	/**
	 * Holds ERR_COMM until onResp runs, so getErrCode reports a failure if no response arrived.
	 */
	private int errCode = BaseResp.ERR_COMM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, AppConfig.APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			// An intent the SDK cannot handle closes the activity at once.
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		errCode = resp.errCode;
		ActivityManager.getInstance().addActivity(this);
		finish();
	}

	public int getErrCode() {
		return errCode;
	}
}
