/*
 * Wraps one private SharedPreferences file. It offers generic string and boolean accessors and
 * keeps the logged-in user as separate string entries under AppConfig keys. getUser, writeUser and
 * clearUser must all use the same key set: getUser rebuilds a UserBean from the keys, writeUser
 * saves every field in one commit, and clearUser removes exactly the user keys. Each write uses
 * commit, so it finishes on the calling thread before the method returns.
 */
package com.quaratia.gwst.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaratia.gwst.app.bean.UserBean;
import com.quaratia.gwst.app.constants.AppConfig;

/**
 * 本地存储。用户各字段分别存在 AppConfig 的键下，别处也直接按这些键读取。
 */
public class SharedPreferencesUtil {
	/**
	 * Every method here goes through this one file name.
	 */
	private static final String PREFS_NAME = "gwst_prefs";

	/**
	 * Must list exactly the keys that writeUser stores, or clearUser would leave stale user data
	 * behind.
	 */
	private static final String[] USER_KEYS = { AppConfig.UID, AppConfig.U, AppConfig.LOGIN_NAME,
			AppConfig.PASSWORD, AppConfig.USER_NAME, AppConfig.CELL_PHONE, AppConfig.EMAIL,
			AppConfig.HEAD_ICON, AppConfig.INVITECODE, AppConfig.realUser_name, AppConfig.realUser_id,
			AppConfig.zhimaPoint, AppConfig.isBindingWechat, AppConfig.isBindingQQ, AppConfig.isBindingWeibo };

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有存过时为 ""
	 */
	public static String read(Context context, String key) {
		// Defaults to "", unlike getUser, whose fields default to null.
		return prefs(context).getString(key, "");
	}

	public static void write(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean readBoolean(Context context, String key) {
		// Defaults to false; a key stored as a string would throw ClassCastException here.
		return prefs(context).getBoolean(key, false);
	}

	public static void writeBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 未登录时各字段为 null
	 */
	public static UserBean getUser(Context context) {
		SharedPreferences sp = prefs(context);
		UserBean user = new UserBean();
		// A null default keeps a missing key as null in the bean.
		user.setUid(sp.getString(AppConfig.UID, null));
		user.setU(sp.getString(AppConfig.U, null));
		user.setLoginName(sp.getString(AppConfig.LOGIN_NAME, null));
		user.setPassword(sp.getString(AppConfig.PASSWORD, null));
		user.setUserName(sp.getString(AppConfig.USER_NAME, null));
		user.setCellPhone(sp.getString(AppConfig.CELL_PHONE, null));
		user.setEmail(sp.getString(AppConfig.EMAIL, null));
		user.setLogo(sp.getString(AppConfig.HEAD_ICON, null));
		user.setInviteCode(sp.getString(AppConfig.INVITECODE, null));
		user.setRealName(sp.getString(AppConfig.realUser_name, null));
		user.setRealID(sp.getString(AppConfig.realUser_id, null));
		user.setZhimapoint(sp.getString(AppConfig.zhimaPoint, null));
		user.setIsBindingWechat(sp.getString(AppConfig.isBindingWechat, null));
		user.setIsBindingQQ(sp.getString(AppConfig.isBindingQQ, null));
		user.setIsBindingWeibo(sp.getString(AppConfig.isBindingWeibo, null));
		return user;
	}

	/**
	 * 字段为 null 的键被删除
	 */
	public static void writeUser(Context context, UserBean user) {
		// One editor and one commit write all the fields together; user must not be null.
		prefs(context).edit()
				.putString(AppConfig.UID, user.getUid())
				.putString(AppConfig.U, user.getU())
				.putString(AppConfig.LOGIN_NAME, user.getLoginName())
				.putString(AppConfig.PASSWORD, user.getPassword())
				.putString(AppConfig.USER_NAME, user.getUserName())
				.putString(AppConfig.CELL_PHONE, user.getCellPhone())
				.putString(AppConfig.EMAIL, user.getEmail())
				.putString(AppConfig.HEAD_ICON, user.getLogo())
				.putString(AppConfig.INVITECODE, user.getInviteCode())
				.putString(AppConfig.realUser_name, user.getRealName())
				.putString(AppConfig.realUser_id, user.getRealID())
				.putString(AppConfig.zhimaPoint, user.getZhimapoint())
				.putString(AppConfig.isBindingWechat, user.getIsBindingWechat())
				.putString(AppConfig.isBindingQQ, user.getIsBindingQQ())
				.putString(AppConfig.isBindingWeibo, user.getIsBindingWeibo())
				.commit();
	}

	public static void clearUser(Context context) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// Only user keys are removed; other entries in the same file remain.
		for (String key : USER_KEYS) {
			editor.remove(key);
		}
		editor.commit();
	}
}
