/*
 * Splits the Alipay result string into resultStatus, memo and result once, in the constructor, and
 * the getters only return the stored values. A null input or a missing key yields "" rather than
 * null.
 */
package com.quaratia.gwst.app.payutil;

/**
 * 解析支付宝结果串 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
	/**
	 * The keys whose "};key={" marker can end a value.
	 */
	private static final String[] KEYS = { "resultStatus", "memo", "result" };

	private String resultStatus;
	private String memo;
	private String result;

	public PayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	/**
	 * 值可含 ";" 与 "}"，以 "};下一个键={" 或串尾的 "}" 为界；缺失时为 ""
	 */
	private static String getValue(String raw, String key) {
		if (raw == null) {
			return "";
		}
		String open = key + "={";
		int i = raw.indexOf(open);
		if (i < 0) {
			return "";
		}
		int from = i + open.length();
		int end = -1;
		// Picks the nearest following key marker. For resultStatus={9000};memo={};result={a;b},
		// resultStatus ends at "};memo={", giving "9000", and memo gives "".
		for (String k : KEYS) {
			int j = raw.indexOf("};" + k + "={", from);
			if (j >= 0 && (end < 0 || j < end)) {
				end = j;
			}
		}
		// With no later key, the value runs to the end, dropping a trailing "}", so result gives
		// "a;b".
		if (end < 0) {
			end = raw.endsWith("}") ? raw.length() - 1 : raw.length();
		}
		// Guards the empty case, where from equals end, such as memo={}.
		return end > from ? raw.substring(from, end) : "";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
