/* Part of the stand-in server (see ShopServer): the methods baseData_* (cities, areas, ads, news, hot lists, categories, search, version, texts, uploads, money settings). */
package com.quaratia.gwst.stub;

import static com.quaratia.gwst.stub.ShopServer.*;

final class BaseDataApi {
	private BaseDataApi() {
	}

	static void register() {
	}
}
