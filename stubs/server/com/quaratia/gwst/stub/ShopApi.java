/* Part of the stand-in server (see ShopServer): the methods shop_*, downOrder_* (the merchant side, offline orders). */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

final class ShopApi {
	private ShopApi() {
	}

	static void register() {
	}
}
