/* Part of the stand-in server (see ShopServer): the methods promotion_* (in-store promotions). */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

final class PromotionApi {
	private PromotionApi() {
	}

	static void register() {
	}
}
