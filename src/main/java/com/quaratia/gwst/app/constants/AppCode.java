/*
 * Fixed integer status codes: success 200, internal error 201, new app version 129 and not found
 * 404.
 */
package com.quaratia.gwst.app.constants;

public class AppCode {
	/** 请求成功 */
	public static final int CODE_SUCCESS = 200;

	/** 服务器内部错误 */
	public static final int CODE_ERROR = 201;
	
	/** app版本系统 */
	public static final int CODE_NEW_VERSION = 129;
	
	public static final int CODE_NOTFOUND = 404;
}
