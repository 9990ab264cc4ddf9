/*
 * Holds one DBHelper and one writable database in static state shared by every handler it creates.
 * getInstance rebuilds the manager whenever that database is missing or closed, so handlers
 * obtained afterwards use the reopened connection.
 */
package com.quaratia.gwst.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库管理类：单例模式。
 * ClassName:DBManager
 */
public class DBManager {
	
	private static DBManager instance;
	private static SQLiteDatabase mDb;
	private DBHelper dbHelper;
	
	private DBManager(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		
		if (mDb == null || !mDb.isOpen()) {
			mDb = dbHelper.getWritableDatabase();
		}
	}
	
	public static DBManager getInstance(Context context) {
		if (instance == null || mDb == null || !mDb.isOpen()) {
			instance = new DBManager(context);
		}
		return instance;
	}
	
	public SearchHandler getSearchHandler() {
		// Each call returns a new handler over the same shared connection.
		return new SearchHandler(mDb);
	}

	public CartHandler getCartHandler() {
		return new CartHandler(mDb);
	}
	
	public ShopCartHandler getShopCartHandler(){
		return new ShopCartHandler(mDb);
	}
}
