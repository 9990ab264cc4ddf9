/*
 * Keeps search_history as a set of distinct keywords ordered by last use. Adding a keyword first
 * deletes any earlier rows with the same text, then inserts it with the current time, and
 * getSearchHistory reads the keywords back newest first.
 */
package com.quaratia.gwst.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SearchHandler {
	
	private String tableName = "search_history";
	private SQLiteDatabase mDb;
	
	public SearchHandler(SQLiteDatabase db) {
		mDb = db;
	}
	
	/**
	 * 清空搜索历史
	 */
	public void DelAll(){
		mDb.delete(tableName, null, null);
	}
	
	/**
	 * 删除一项
	 */
	public void DelItem(String keyword) {
		// Deletes every row whose text equals keyword exactly; matching is case-sensitive as
		// SQLite compares text by default.
		mDb.delete(tableName, "search_history = ?", new String[]{keyword});
	}
	
	/**
	 * 按时间倒序获取搜索历史
	 */
	public List<String> getSearchHistory() {
		List<String> list = new ArrayList<String>();
		// Null columns select all of them; ordering by CreateDate desc puts the latest search at
		// index 0.
		Cursor cursor = mDb.query(tableName, null, null, null, null, null, "CreateDate desc");
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex("search_history")));
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 添加一条搜索历史
	 */
	public void AddSearchHistory(String keyword) {
		Log.i("tag", keyword +"  ==  " + isExist(keyword));
		if (isExist(keyword)) {
			DelItem(keyword);
		}
		
		ContentValues value = new ContentValues();
		// A null id lets AUTOINCREMENT assign the next key.
		value.putNull("id");
		value.put("search_history", keyword);
		value.put("CreateDate", System.currentTimeMillis());
		mDb.insert(tableName, null, value);
	}
	
	public boolean isExist(String keyword) {
		Cursor cursor = mDb.rawQuery("SELECT * FROM "+tableName+" WHERE search_history = ?", new String[]{keyword});
		boolean exist = cursor.moveToFirst();
		cursor.close();
		return exist;
	}
}
