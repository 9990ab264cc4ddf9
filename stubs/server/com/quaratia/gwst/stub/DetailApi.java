/* Part of the stand-in server (see ShopServer): the methods buySeller_view, buySeller_comm, buyProduct_view, buyProduct_comm, collect_* (seller and product pages, comments, favourites). */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

final class DetailApi {
	private DetailApi() {
	}

	static void register() {
	}
}
