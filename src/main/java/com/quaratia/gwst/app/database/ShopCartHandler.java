/*
 * Reads and writes the shop_cart table through a caller-supplied SQLiteDatabase, mapping id, img,
 * num, price, title and sid columns to and from CartItemBean. Every method opens a cursor and
 * closes it before returning. Rows are matched by id only; since shop_cart has no key, several
 * rows may share an id and delete or update then touch all of them.
 */
package com.quaratia.gwst.app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaratia.gwst.app.bean.CartItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 * ClassName:ShopCartHandler
 */
public class ShopCartHandler {
	
	private String tableName = "shop_cart";
	private SQLiteDatabase mDb;
	
	
	public ShopCartHandler(SQLiteDatabase db) {
		mDb = db;
	}
	
	/*删除对应的产品*/
	public boolean delCartItem(int id){
		// True when one or more rows with this id were deleted.
		return mDb.delete(tableName,"id = ?",new String[]{String.valueOf(id)}) > 0;
	}
	
	/*清空购物车*/
	public void clearCart() {
		// A null where clause removes every row.
		mDb.delete(tableName, null, null);
	}
	
	/*获取购物车全部条目*/
	public List<CartItemBean> getCart() {
		
		Cursor cursor = mDb.rawQuery("SELECT * FROM "+tableName, null);
		
		List<CartItemBean> cart = new ArrayList<CartItemBean>();
		 
		// On an empty table moveToFirst is false and the empty list is returned.
		if (cursor.moveToFirst()) {
            while (!(cursor.isAfterLast())) {
            	
            	CartItemBean bean = new CartItemBean();
            	
            	bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
            	bean.setImg(cursor.getString(cursor.getColumnIndex("img")));
            	bean.setNum(cursor.getInt(cursor.getColumnIndex("num")));
            	bean.setPrice(cursor.getString(cursor.getColumnIndex("price")));
            	bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            	// sid is stored as an integer column but read as text; SQLite converts the value,
            	// and a null sid stays null.
            	bean.setSid(cursor.getString(cursor.getColumnIndex("sid")));
            	
                cart.add(bean);
                cursor.moveToNext();
            }
        }
		
		cursor.close();
		return cart;
	}
	
	/*获取购物车的某一项*/
	public CartItemBean getCartItem(int id) {
		// Reads only the first row with this id and returns null when there is none.
		Cursor cursor = mDb.rawQuery("SELECT * FROM "+tableName+" WHERE id = ?", new String[]{String.valueOf(id)});
		if (cursor.moveToFirst()) {
			CartItemBean item = new CartItemBean();
			item.setId(cursor.getInt(cursor.getColumnIndex("id")));
			item.setImg(cursor.getString(cursor.getColumnIndex("img")));
			item.setNum(cursor.getInt(cursor.getColumnIndex("num")));
			item.setPrice(cursor.getString(cursor.getColumnIndex("price")));
			item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			item.setSid(cursor.getString(cursor.getColumnIndex("sid")));
			cursor.close();
			return item;
		}
		cursor.close();
		return null;
	}
	
	public CartItemBean  getCartNum(int id){
		Cursor cursor = mDb.rawQuery("SELECT * FROM "+tableName, new String[]{});
		// The id argument is ignored; an empty table yields null, otherwise num holds the row
		// count, so four rows give num 4.
		if(cursor.getCount()>0){
			CartItemBean bean = new CartItemBean();
			int num = cursor.getCount();
			bean.setNum(num);
			cursor.close();
			return bean;
		}
		cursor.close();
		return null;
	}
	
	/*修改*/
	public int updateCartItem(CartItemBean bean) {
		ContentValues values = new ContentValues();
		values.put("img", bean.getImg());
		values.put("title", bean.getTitle());
		values.put("num", bean.getNum());
		values.put("price", bean.getPrice());
		values.put("sid",bean.getSid());
		// Returns the count of changed rows, 0 when the bean's id is absent; id is used only to
		// match.
		return mDb.update(tableName, values, "id = ?", new String[]{String.valueOf(bean.getId())});
	}
	
	/*添加*/
	public long addCartItem(CartItemBean bean) {
		ContentValues values = new ContentValues();
		values.put("id", bean.getId());
		values.put("img", bean.getImg());
		values.put("title", bean.getTitle());
		values.put("num", bean.getNum());
		values.put("price", bean.getPrice());
		values.put("sid", bean.getSid());
		// Returns the new row id or -1 on failure; an existing row with the same id is kept, not
		// overwritten.
		return mDb.insert(tableName, null, values);
	}
	
	/*判断是否在购物车存在*/
	public boolean isExist(int id) {
		Cursor cursor = mDb.rawQuery("SELECT * FROM "+tableName+" WHERE id = ?", new String[]{String.valueOf(id)});
		// True as soon as one row with this id exists.
		boolean exists = cursor.moveToFirst();
		cursor.close();
		return exists;
	}
	
	/*购物车条目数*/
	public int getCount() {
		Cursor cursor = mDb.rawQuery("SELECT * FROM "+tableName, null);
		// Counts rows rather than summing num: rows with num 2 and num 5 give 2.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
}
