/* Part of the stand-in server (see ShopServer): the methods cash_*, recharge_*, address_*, city_* (withdrawals, payout accounts, recharge, addresses, regions). */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

final class CashApi {
	private CashApi() {
	}

	static void register() {
	}
}
