/* Part of the stand-in server (see ShopServer): the methods user_QRCode, user_me, user_memberList, baseData_invitation, baseData_aboutus, baseData_deal, baseData_feedback, address_*, city_list3 and the edu host's user/getvideo. */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

final class UserTabApi {
	private UserTabApi() {
	}

	static void register() {
	}
}
