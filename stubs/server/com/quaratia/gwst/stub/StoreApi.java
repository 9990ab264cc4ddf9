/* Part of the stand-in server (see ShopServer): the methods storeProduct_*, storeOrder_*, points_* (the points mall, exchange orders, points). */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

final class StoreApi {
	private StoreApi() {
	}

	static void register() {
	}
}
