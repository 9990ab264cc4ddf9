// Stand-in for a billing service (WeChat Pay), not the real SDK: every payment answers unpaid.
package com.tencent.mm.opensdk.modelbase;

public class BaseReq {
	public String transaction;
}
