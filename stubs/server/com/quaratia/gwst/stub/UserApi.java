/* Part of the stand-in server (see ShopServer): the methods user_*, sms_* and the edu host's user/getvideo (users, sign-in, registration, profile, members, commission, earnings). */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

final class UserApi {
	private UserApi() {
	}

	static void register() {
	}
}
