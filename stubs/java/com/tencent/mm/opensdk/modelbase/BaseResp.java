// Stand-in for a billing service (WeChat Pay), not the real SDK: every payment answers unpaid
// (errCode -2, the user cancelled).
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
	public static final int ERR_OK = 0;
	public static final int ERR_COMM = -1;
	public static final int ERR_USER_CANCEL = -2;

	public int errCode;
	public String errStr;
}
