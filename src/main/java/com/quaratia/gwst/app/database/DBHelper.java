/*
 * Defines the app's SQLite schema: a search history table and two cart tables with the same
 * columns. SQLiteOpenHelper calls onCreate only when the database file is first made, and onCreate
 * runs the three create statements. The version stays 1 and onUpgrade does nothing, so edits to
 * these strings do not reach a device that already has the database.
 */
package com.quaratia.gwst.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类
 * ClassName:DBHelper
 */
public class DBHelper extends SQLiteOpenHelper {
	 
	/**
	 * id is assigned by AUTOINCREMENT when inserted as null; CreateDate holds epoch milliseconds
	 * used to sort newest first.
	 */
	final private String SEARCH_HISTORY_TABLE_CREATE = "create table if not exists " +
			"search_history (id integer primary key AUTOINCREMENT," +
			"search_history text," +
			"CreateDate Long)";
	
	/**
	 * Neither cart table has a primary key, so the same id may be stored on several rows.
	 */
	final   private String SHOP_CART_TABLE_CREATE = "create table if not exists " +
			"shop_cart (id integer, " +
			"num integer, " +
			"price text, " +
			"img text, " +
			"title text, " +
			"sid integer" +
			")";
	
	final private String JIFEN_CART_TABLE_CREATE = "create table if not exists " +
			"JIFEN_cart (id integer, " +
			"num integer, " +
			"price text, " +
			"img text, " +
			"title text, " +
			"sid integer" +
			")";
	public static final String DROP_TABLE_IF_EXISTS = "drop table IF EXISTS ";
 
	/* 库名称 */
	private static final String DATABASE_NAME = "yiduiyi";
 
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
 
 
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SEARCH_HISTORY_TABLE_CREATE);
		db.execSQL(SHOP_CART_TABLE_CREATE);
		db.execSQL(JIFEN_CART_TABLE_CREATE);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
