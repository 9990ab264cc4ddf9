/* Part of the stand-in server (see ShopServer): the methods buyProduct_*, buySeller_*, buyOrder_*, collect_* (sellers, products, comments, favourites, orders). */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

final class BuyApi {
	private BuyApi() {
	}

	static void register() {
	}
}
