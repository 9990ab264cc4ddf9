/* Part of the stand-in server (see ShopServer): the methods of signing in, registering and the profile (user_login…, sms_send, baseData_checkCode, baseData_protocol). */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

final class UserApi {
	private UserApi() {
	}

	static void register() {
	}
}
